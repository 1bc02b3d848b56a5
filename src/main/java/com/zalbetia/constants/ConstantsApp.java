/*
 * Shared string constants: degree and micro symbols, the export folder path, a MODE key, web and
 * store page addresses, and ad unit identifiers.
 */
package com.zalbetia.constants;

public interface ConstantsApp {

    public static final String SYMBOL_DEGREE = "°";
    public static final String SYMBOL_MICRO = "μ";

    /**
     * A path relative to the external storage root; the export task appends it there and creates
     * any missing nested folders with mkdirs.
     */
    public static final String FOLDER_SAVE = "Demo Studio/Anglemeter Swift";

    public static final String MODE = "MODE";

    public static final String URI_PRIVACY_POLICY = "https://privacy.example/home";
    public static final String URI_THRACIAN_SOFTWARE = "https://play.google.com/store/apps/dev?id=0000000000000000000";
    public static final String URI_ANGLE_METER_SWIFT = "https://play.google.com/store/apps/details?id=com.example.anglemeterswift";
    public static final String URI_ANGLE_METER_SWIFT_PRO = "https://play.google.com/store/apps/details?id=com.example.anglemeterswiftpro";

    public static final String INTERSTITIAL_AD_UNIT_ID_ANGLE_METER_SWIFT = "ca-app-pub-0000000000000000/1111111111";
    public static final String BANNER_AD_UNIT_ID_ANGLE_METER_SWIFT = "ca-app-pub-0000000000000000/2222222222";
}
