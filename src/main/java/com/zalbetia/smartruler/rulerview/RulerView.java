package com.zalbetia.smartruler.rulerview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.zalbetia.anglemeterswift.R;

/**
 * This class acts as view for ruler
 *
 */
public class RulerView extends View {

    //Mode refers to currently active measurement mode
    public static final int MODE_LENGTH = 0;
    public static final int MODE_AREA = 1;
    public static final int MODE_VOLUME = 2;
    public static final int MODE_CALIBRATE = 3;
    public int mode = MODE_LENGTH;



    public int modePrev = MODE_LENGTH;

    //Conversion from pixel and other units.
    private static double pxMm = 0;
    private static double pxMmStatic;
    private static double pxMMVertical; //pixel to milimeter for vertical ruler
    private static double pxInch;//pixel to inch for horizontal ruler
    private static double pxInchStatic;
    private static double pxInchVertical;// pixel to inch for vertical ruler
    private static double pxMmBeforeCalibration;
    private static double pxInchBeforeCalibration;

    /*Initial values for length measure on ruler*/
    private float startingPointMM=0;
    private float startingPointInch=0;


    //Values to be shown on bottom and top ruler while mode is set to length
    public float lengthCm;
    public float lengthInch;


    //Width values to be shown while mode is set to area
    public float widthCm;
    public float widthInch;

    //Area values to be shown while mode is set to area
    public float areaCm2;
    public float areaInch2;


    //For calibrations purpuse
    private boolean isCalibrationStarted=false;
    private float xCalibrate,xCalibratePrev;


    //It refers to measure view size for horizontal ruler
    private static int sizeRulerHorizontal;
    //It refers to measure view size for vertical ruler
    private static int sizeRulerVertical;

    //It refers to currently active finger number for length measure
    private int fingerCount=0;


    //Keep values for left top right bottom touch points in screen on area mode
    private float  left, top, right, bottom;
    private float leftInitial,rightInitial,topInitial,bottomInitial;
    private float leftPrev,rightPrev,topPrev,bottomPrev;


    //Keep appropriate values for calculating view ratio for any mobile device according to mobile measurement
    private float ratioX = 1;
    private float ratioY = 1;
    private float ratioSquareRoot = 1;
    private float pointerCircleCenterYCm,pointerCircleCenterYInch;

    //For length measure purpuse
    private float x1, y1, x2, y2;
    //Simple helpers for keep current width and height of screen
    private int width, height;
    //Private object for draw ruler
    private Paint paintRuler;
    //Private object for draw pointer and dashed lines on ruler
    private Paint paintPointer,paintGold;
    //Private object for draw long text on ruler
    private Paint paintText;
    //Object for drawing area rectangle on ruler
    private Paint paintArea;
    /*Variables for keeping scale ruler height*/
    private int scaleLineSmall;
    private int scaleLineMedium;
    private int scaleLineLarge;
    private int textStartPoint;

    private float radiusPointer=50 ;
    private float textSize=50;
    public int colorTextTop,colorTextBottom;
    public int colorRulerTop,colorRulerBottom;
    public int colorPointerTop,colorPointerBottom;
    public int colorRectTop,colorRectBottom;
    public int colorAreaFill,colorAreaStroke;
    public int colorRulerTopArea,colorRulerBottomArea;
    public int colorRectTopArea,colorRectBottomArea;
    public int colorTextTopArea,colorTextBottomArea;
    private int colorBlue=Color.rgb(70, 201, 234);
    private int colorWhite=Color.rgb(255, 255, 255);
    private int colorGray=Color.GRAY;
    private String stringLength="Length";
    private String stringWidth="Width";
    private String stringHeight="Hieght";
    private String stringArea="Area";
    private float diffHorizontal;
    private float diffVertical;
    private float eventY;
    SharedPreferences mSharedPreferences;
    private OnRulerTouchListener mListener;

    /**
     * Set touch listener on ruler.
     *
     * @param mListener Desired listener instance.
     */
    public void setRulerTouchListener(OnRulerTouchListener mListener) {
        this.mListener = mListener;
    }

    private DisplayMetrics displayMetrics;
    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
            // init is skipped in the layout editor preview.
            if (!isInEditMode())
                init(context);
        displayMetrics=context.getResources().getDisplayMetrics();
    }

    private void init(Context context) {

        // sizeRulerHorizontal is set in onSizeChanged, which also recomputes pxMm.
        float screenMM=convertScreenSizeToMM(sizeRulerHorizontal,getContext());

        pxMm=sizeRulerHorizontal/screenMM;

selectColors();
        paintRuler = new Paint();
        paintRuler.setStyle(Paint.Style.STROKE);
        paintRuler.setColor(colorRulerTop);
        paintRuler.setStrokeWidth(2);
        paintRuler.setAntiAlias(true);

        paintPointer= new Paint();
        paintPointer.setStyle(Paint.Style.STROKE);
        paintPointer.setColor(colorPointerTop);
        paintPointer.setStrokeWidth(4);
        paintPointer.setAntiAlias(true);

        paintGold= new Paint();
        paintGold.setStyle(Paint.Style.STROKE);

        paintGold.setColor(Color.YELLOW);
        paintGold.setStrokeWidth(3);
        // Dashes are 10 px on and 10 px off.
        paintGold.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/segoeuil.ttf");
        tf= Typeface.create(tf, Typeface.BOLD);

        paintText = new TextPaint();
        paintText.setTypeface(tf);
        paintText.setStyle(Paint.Style.FILL);
        paintText.setStrokeWidth(2);
        paintText.setTextSize(textSize);
        paintText.setAntiAlias(true);
        paintText.setTextSize(getResources().getDimension(R.dimen.txt_size));
        paintText.setColor(colorTextTop);


        paintArea= new Paint();
        paintArea.setAlpha(155);
        scaleLineSmall= (int) getResources().getDimension(R.dimen.scale_line_small);
        scaleLineMedium= (int) getResources().getDimension(R.dimen.scale_line_medium);
        scaleLineLarge= (int) getResources().getDimension(R.dimen.scale_line_large);
        textStartPoint= (int) getResources().getDimension(R.dimen.text_start_point);


        //Necessary strings to display on ruler
        stringLength=context.getString(R.string.length_);
        stringWidth=context.getString(R.string.width_);
        stringHeight=context.getString(R.string.height_);
        stringArea=context.getString(R.string.area_);

    }

    private void selectColors() {
        colorTextTop=colorBlue;
        colorTextBottom=colorWhite;

        colorRulerTop=colorGray;
        colorRulerBottom=colorWhite;

        colorPointerTop=colorBlue;
        colorPointerBottom=colorWhite;

        colorRectTop=colorWhite;
        colorRectBottom=colorBlue;

        colorAreaFill=Color.rgb(56, 140, 65);
        colorAreaStroke=Color.YELLOW;


        colorRulerTopArea= Color.DKGRAY;
        colorRulerBottomArea=Color.DKGRAY;

        colorRectTopArea=colorWhite;
        colorRectBottomArea=colorBlue;

        colorTextTopArea=colorBlue;
        colorTextBottomArea=colorWhite;
    }


    // OnSizeChange is called onActivitylayout and if orientation changed layout size is changed
    @Override
    public void onSizeChanged (int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        // Starts the second length pointer at mid-screen.
        x2 = width / 2.0f;

        // Sizes are scaled against a 1280x720 reference. At 1920x1080 both ratios are 1.5,
        // ratioSquareRoot is about 2.12 and the pointer radius is about 85 px.
        ratioX = width / 1280.0f;
        ratioY = height / 720.0f;

        ratioSquareRoot= (float) Math.sqrt(ratioX*ratioX+ratioY*ratioY);

        // These replace the dimension-resource values loaded in init.
        scaleLineSmall= (int) (30 * ratioY);
        scaleLineMedium= (int) (44*ratioY);
        scaleLineLarge= (int) (60*ratioY);


        radiusPointer=40*ratioSquareRoot;
        pointerCircleCenterYCm =(250*ratioY);
        pointerCircleCenterYInch =(height-250*ratioY);
        textSize=45 * ratioY;
        paintText.setTextSize(textSize);

        textStartPoint=(int)(scaleLineLarge+textSize+10*ratioY);

        // The longer side always carries the horizontal ruler, so the scale stays the same when
        // the orientation changes.
        if(height>width) {
            sizeRulerHorizontal=height;
            sizeRulerVertical=width;
        }
        else {
            sizeRulerHorizontal=width;
            sizeRulerVertical=height;
        }


        float screenInMMHorizontal=convertScreenSizeToMM(sizeRulerHorizontal,getContext());


        float screenInMMVertical=convertScreenSizeToMM(sizeRulerVertical,getContext());

        // setSharedPrefrences must be called before the first layout, because this line reads from
        // mSharedPreferences. confirmCalibration writes these values as strings.
        pxMm=Double.parseDouble(mSharedPreferences.getString(getResources().getString(R.string.key_ruler_pixelToMm),"0"));
        pxMmStatic=pxMm;
        pxMmBeforeCalibration=pxMm;

        pxInch=Double.parseDouble(mSharedPreferences.getString(getResources().getString(R.string.key_ruler_pixelToInch),"0"));
        pxInchStatic=pxInch;
        pxInchBeforeCalibration=pxInch;

        // The default scale always comes from the display metrics, even when a calibrated value
        // was loaded above. Calibration steps and limits are measured against this value.
        pxMmStatic=(sizeRulerHorizontal/screenInMMHorizontal);
        // pxInch is pixels per eighth of an inch: 25.4 mm per inch split into 8 ticks. At 10 px/mm
        // this gives 31.75 px per tick.
        pxInchStatic=25.4f*pxMmStatic/8;



        // A stored "0" is the default when nothing was saved, so that case falls back to the
        // display-derived scale.
        if(pxMm==0 || pxInch==0){
            pxMm=(sizeRulerHorizontal/screenInMMHorizontal);
            pxMmStatic=pxMm;
            pxMmBeforeCalibration=pxMm;
            pxInch=25.4f*pxMm/8;
            pxInchStatic=pxInch;
            pxInchBeforeCalibration=pxInch;
        }
        pxMMVertical=(sizeRulerVertical/screenInMMVertical);
        pxInchVertical=25.4f*pxMMVertical/8;

        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // This initial area rectangle, in px, is used whenever all four edges are zero.
        leftInitial=200;
        rightInitial=700;
        topInitial=200;
        bottomInitial=500;

    }
    /**
     * Sets the preferences used to load and store calibration values.
     *
     * @param prefrences shared preferences holding the calibration values.
     */
    public void setSharedPrefrences(SharedPreferences prefrences) {
       this.mSharedPreferences=prefrences;
    }

    @Override
    public void onDraw(Canvas canvas) {

        paintRuler.setStyle(Paint.Style.FILL);
        paintRuler.setColor(colorRectTop);

        // The top half holds the cm ruler and the bottom half holds the inch ruler.
        canvas.drawRect(0,0, width, height/2.0f, paintRuler);

        paintRuler.setColor(colorRectBottom);
        canvas.drawRect(0, height/2.0f, width, height, paintRuler);

        paintRuler.setStyle(Paint.Style.STROKE);


        // Drawing order matters: later layers paint over earlier ones.
        drawRulerLinesAndNumbers(canvas);

        drawPointers(canvas);


        drawDashedLines(canvas);

        drawArea(canvas);

        //For drawing text indicating user must drag ruler
        drawCalibration(canvas);


        paintText.setColor(Color.RED);


        // Leaving area mode zeroes the edges. drawArea treats all-zero edges as unset, so area
        // mode restarts from the initial rectangle.
        if (mode!=MODE_AREA&&modePrev ==MODE_AREA){

            left=0;
            right=0;
            bottom=0;
            top=0;

        }

        /**
         * Remember the mode to detect when area mode is left
         */
        modePrev=mode;

    }

    private void drawPointers(Canvas canvas) {

        if (mode==MODE_LENGTH) {

            //For length purpuse measure top point on top ruler
            paintPointer.setColor(colorBlue);
            paintPointer.setColor(colorPointerTop);
            canvas.drawLine(x1, 0, x1, pointerCircleCenterYCm -radiusPointer, paintPointer);
            canvas.drawLine(x2, 0, x2, pointerCircleCenterYCm -radiusPointer, paintPointer);


            canvas.drawCircle(x1, pointerCircleCenterYCm, radiusPointer, paintPointer);
            canvas.drawCircle(x2, pointerCircleCenterYCm, radiusPointer, paintPointer);

            //For length purpuse measure bottom point on bottom ruler
            paintPointer.setColor(colorPointerBottom);


            canvas.drawLine(x1, height, x1, height- (pointerCircleCenterYCm -radiusPointer), paintPointer);
            canvas.drawLine(x2, height, x2, height-(pointerCircleCenterYCm- radiusPointer), paintPointer);


            canvas.drawCircle(x1, height- pointerCircleCenterYCm, radiusPointer, paintPointer);
            canvas.drawCircle(x2, height- pointerCircleCenterYCm, radiusPointer, paintPointer);

        }
    }

    private void drawDashedLines(Canvas canvas) {

        if (mode==MODE_LENGTH) {
            // These short diagonal lines form arrowheads pointing outward from each pointer circle
            // toward the other pointer.
            float lenghtTriangle= 20*ratioSquareRoot;

//ON TOP PART
            canvas.drawLine(x1+radiusPointer, pointerCircleCenterYCm, x1 + radiusPointer + lenghtTriangle, pointerCircleCenterYCm -lenghtTriangle, paintGold);
            canvas.drawLine(x1+radiusPointer, pointerCircleCenterYCm, x1 + radiusPointer + lenghtTriangle, pointerCircleCenterYCm +lenghtTriangle, paintGold);

            canvas.drawLine(x2 - radiusPointer, pointerCircleCenterYCm, x2 - radiusPointer - lenghtTriangle, pointerCircleCenterYCm -lenghtTriangle, paintGold);
            canvas.drawLine(x2 - radiusPointer, pointerCircleCenterYCm, x2 - radiusPointer - lenghtTriangle, pointerCircleCenterYCm +lenghtTriangle, paintGold);

            // Divide by pixels per mm, then by 10 to get cm, rounded to two decimals. With pxMm
            // 10, a 400 px gap is 4.0 cm.
            lengthCm = (float) (Math.abs(x2-x1)/pxMm/10);
            lengthCm=Math.round(lengthCm * 100.0f) / 100.0f;
            // The connecting line is drawn only when the pointers are more than two radii apart,
            // so it never crosses the circles.
            if ((x2-x1)>2*radiusPointer) {
                canvas.drawLine(x1 + radiusPointer, pointerCircleCenterYCm, x2 - radiusPointer, pointerCircleCenterYCm, paintGold);
            }

            float sizeTextX1ToX2Line = paintText.measureText(lengthCm + " cm");
            float textX1X2Pos=(x1+x2- sizeTextX1ToX2Line)/2;
            // When the centred label would start within 60 reference px of the left edge, it moves
            // to the right of the second pointer.
            if(textX1X2Pos<60*ratioX){
                textX1X2Pos=x2+radiusPointer+ratioX*10;
            }

            paintText.setColor(colorTextTop);
            canvas.drawText(lengthCm + " cm", textX1X2Pos, pointerCircleCenterYCm, paintText);

//ON BOTTOM PART
            canvas.drawLine(x1+radiusPointer, pointerCircleCenterYInch, x1 + radiusPointer +lenghtTriangle, pointerCircleCenterYInch -lenghtTriangle, paintGold);
            canvas.drawLine(x1+radiusPointer, pointerCircleCenterYInch, x1 + radiusPointer + lenghtTriangle, pointerCircleCenterYInch +lenghtTriangle, paintGold);

            canvas.drawLine(x2 - radiusPointer, pointerCircleCenterYInch, x2 - radiusPointer -lenghtTriangle, pointerCircleCenterYInch -lenghtTriangle, paintGold);
            canvas.drawLine(x2 - radiusPointer, pointerCircleCenterYInch, x2 - radiusPointer - lenghtTriangle, pointerCircleCenterYInch +lenghtTriangle, paintGold);

            // pxInch counts eighths, so divide by 8 as well. With pxInch 31.75, 400 px is about
            // 1.57 inch.
            lengthInch = (float) (Math.abs(x2-x1)/pxInch/8);
            lengthInch=Math.round(lengthInch * 100.0f) / 100.0f;
            if ((x2-x1)>2*radiusPointer) {
                canvas.drawLine(x1 + radiusPointer, pointerCircleCenterYInch, x2 - radiusPointer, pointerCircleCenterYInch, paintGold);
            }
            sizeTextX1ToX2Line = paintText.measureText(lengthInch + " inch");

             textX1X2Pos=(x1+x2- sizeTextX1ToX2Line)/2;
            if(textX1X2Pos<60*ratioX){
                textX1X2Pos=x2+radiusPointer+ratioX*10;
            }


            paintText.setColor(colorTextBottom);
            canvas.drawText(lengthInch + " inch", textX1X2Pos, pointerCircleCenterYInch, paintText);

        }
    }

    private void drawRulerLinesAndNumbers(Canvas canvas) {

        /**
         * Necessary calculations for drawing ruler lines and numbers
         * this part of code is responsible for measure of length
         */
        startingPointMM=0;
        startingPointInch=0;

        // i counts millimetre ticks on top and eighth-inch ticks at the bottom. Both advance
        // together, and the loop ends when the mm ticks reach the long side. Every 10th top tick
        // is labelled in cm, and every 8th bottom tick in inches.
        for (int i = 0; startingPointMM<sizeRulerHorizontal;) {

            int lineLengthMM;
            float lineLengthInch;
            //Drawing end of ruler lines
            if ( i % 10 == 0) {
                lineLengthMM = scaleLineLarge;
            }
            else if ( i % 5 == 0) {
                lineLengthMM = scaleLineMedium;
            }
            else {
                lineLengthMM = scaleLineSmall;
            }

            //Drawing end of ruler lines
            if ( i % 8 == 0) {
                lineLengthInch = scaleLineLarge;
            } else if ( i % 4 == 0) {
                lineLengthInch = scaleLineMedium;
            } else {
                lineLengthInch = scaleLineSmall;
            }

            //For drawing ruler lines on top
            paintRuler.setColor(colorRulerTop);
            paintText.setColor(colorTextTop);

            //drawing top ruler
            canvas.drawLine(startingPointMM, 0, startingPointMM, lineLengthMM, paintRuler);

            if ( i % 10 == 0) {
                float sizeTextMM = paintText.measureText("" + i /10);
                canvas.drawText("" + i /10,  startingPointMM -sizeTextMM/2, textStartPoint, paintText);
            }

            paintRuler.setColor(colorRulerBottom);
            paintText.setColor(colorTextBottom);
            canvas.drawLine(startingPointInch,  height -lineLengthInch, startingPointInch, height, paintRuler);
            if ( i % 8 == 0) {
                float sizeTextMM = paintText.measureText("" + i /8);
                canvas.drawText("" + i /8,  startingPointInch -sizeTextMM/2, height - textStartPoint+textSize/2, paintText);
            }

            // Positions accumulate in float, so the spacing follows any fractional calibrated
            // scale.
            startingPointMM += pxMm;
            startingPointInch += pxInch;

            i++;

        }



        //For mark global variables to initial values
        startingPointMM=0;
        startingPointInch=0;


        /**
         * Necessary calculations for drawing ruler lines and numbers
         * this part of code is used only when in area calculation
         */
        if(mode==MODE_AREA)
        for (int i = 0; startingPointMM<sizeRulerVertical; ) {

            int startPortraitLine,endPortraitLine;

            //Drawing end of ruler lines
            if ( i % 8 == 0) {
                endPortraitLine = scaleLineLarge;
            } else {
                endPortraitLine = 0;
            }

            if ( i % 10 == 0) {
                startPortraitLine = scaleLineLarge;
            } else {
                startPortraitLine = 0;
            }


            paintRuler.setColor(colorRulerTop);
            paintText.setColor(colorTextTop);
            canvas.drawLine(0, (startingPointMM), startPortraitLine, (startingPointMM), paintRuler);


            paintRuler.setColor(colorRulerBottom);
            paintText.setColor(colorTextBottom);
            canvas.drawLine(width-endPortraitLine , (startingPointInch), width, (startingPointInch), paintRuler);

            startingPointMM += pxMm;
            startingPointInch += pxInch;

            i++;

        }



    }

    private void drawCalibration(Canvas canvas) {
        if (mode==MODE_CALIBRATE) {
            paintText.setColor(colorTextBottom);

            canvas.drawText("Drag ruler to calibrate", 100*ratioX, height/2+textSize, paintText);

        }
    }

    private void drawArea(Canvas canvas) {
        if (mode==MODE_AREA) {
            paintArea.setColor(colorAreaFill);
            paintArea.setStyle(Paint.Style.FILL);
            paintArea.setAlpha(80);
            // All-zero edges mean the rectangle is unset.
            if(left==0&&right==0&&top==0&&bottom==0){
                left=leftInitial;
                right=rightInitial;
                bottom=bottomInitial;
                top=topInitial;
            }

            canvas.drawRect(left, top, right, bottom, paintArea);
            //drawing the borders
            paintArea.setColor(colorAreaStroke);
            paintArea.setStyle(Paint.Style.STROKE);
            canvas.drawRect(left, top, right, bottom, paintArea);


            /**
             * Draw text about length width and area
             */

            paintText.setColor(colorRectBottom);
            canvas.drawText(stringLength+ lengthCm + " cm, "+stringWidth + widthCm+" cm, "+stringArea+
                    areaCm2+" cm2", 100*ratioX, height/2-(150*ratioY), paintText);

            paintText.setColor(colorRectTop);
            canvas.drawText(stringLength+ lengthInch + " inch, "+stringWidth + widthInch+" inch, "+stringArea+
                    areaInch2+" inch2", 100*ratioX, height/2+(150*ratioY), paintText);


        }

    }


    /**
     * Updates length, calibration or area depending on the current mode while fingers move on the ruler
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getActionMasked()) {

            //User first touches screen or another finger touches screen
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:

                fingerCount = ev.getPointerCount();


                if(mListener!=null)
                    mListener.onRulerTouched();

                break;

            //First finger is up
            case MotionEvent.ACTION_UP:


            //Touch left the view or was cancelled
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
                break;

            //User drag one or more fingers, or another finger is up
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_UP:

                // fingerCount only grows here, up to 2, and only a down event resets it.
                if (ev.getPointerCount() > fingerCount && ev.getPointerCount() <=2) {

                    fingerCount = ev.getPointerCount();
                }


                if(mode==MODE_LENGTH) {
                    calculateLength(ev);
                }
                else if (mode==MODE_CALIBRATE){
                    calibrate(ev);
                }
                else
                    if(mode==MODE_AREA)
                        calculateArea(ev);
                break;

        }


        invalidate();

        // The view always consumes the event and redraws.
        return true;
    }


    /**
     * Updates the pointer positions for length measurement from one or two fingers.
     * With one finger the length is measured from the start of the ruler.
     */
    private void calculateLength(MotionEvent ev) {
        // An update needs the current pointer count to equal fingerCount. After two fingers have
        // touched, one-finger moves are ignored until the next down event.
        if (fingerCount == ev.getPointerCount() && ev.getPointerCount() == 2) {
            x1 = ev.getX(0);
            y1 = ev.getY(0);

            x2 = ev.getX(1);
            y2 = ev.getY(1);
        } else if (fingerCount == ev.getPointerCount() && ev.getPointerCount() == 1) {

            // With one finger, the length is measured from the start of the ruler at x = 0.
            x1 = 0;
            x2 = ev.getX();
            y1 = ev.getY();
            y2 = height-y1;

        }

        // Keeps x1 <= x2, which the arrowheads, the connecting line and the label position rely
        // on.
        if (x1 > x2) {
            float temp = x1;
            x1 = x2;
            x2 = temp;
        }
    }


    /**
     * Updates the area rectangle as the user drags one or two fingers on the screen
     * and calculates length, width and area in metric units and inch.
     */
    private void calculateArea(MotionEvent event) {

        invalidate();


        // Two fingers set opposite corners directly. left may end up greater than right; the abs()
        // in the measurements absorbs that.
        if (fingerCount == event.getPointerCount() && event.getPointerCount() == 2) {
            left = event.getX(0);
            top = event.getY(0);

            right = event.getX(1);
            bottom = event.getY(1);
        } else if (fingerCount == event.getPointerCount() && event.getPointerCount() == 1) {


            //Considering horizontal relocation
            float move = 1;
            // With one finger, only the edge nearest the touch moves. At an exact tie neither edge
            // moves. The step size depends on how far the finger moved since that edge's last
            // sample.
            if (Math.abs(event.getX() - left) < Math.abs(event.getX() - right)) {
                //left point is selected to be moved if event.getX() is closer to left
                move =Math.abs(event.getX() - leftPrev);
                diffHorizontal =move;
            } else if (Math.abs(event.getX() - left) > Math.abs(event.getX() - right)){
                //right point is selected to be moved if event.getX() is closer to right
                move = Math.abs(event.getX() - rightPrev);
                diffHorizontal =move;
            }

            // Direction comes from the finger and size comes from getMovementFactor, so the edge
            // does not follow the finger one to one.
            float moveRTL=getMovementFactor(move, (float) pxMm);
            if (Math.abs(event.getX() - left) < Math.abs(event.getX() - right)) {
                //left point is selected to be moved if event.getX() is closer to left
                if (event.getX() > leftPrev) {
                    left+=moveRTL;
                }
                else if (event.getX() < leftPrev) {
                    left-=moveRTL;
                }
                leftPrev = event.getX();
            } else if (Math.abs(event.getX() - left) > Math.abs(event.getX() - right)){
                //right point is selected to be moved if event.getX() is closer to right

                if (event.getX() > rightPrev) {
                    right+=moveRTL;

                }
                else if (event.getX() < rightPrev){
                    right-=moveRTL;

                }

                rightPrev = event.getX();
            }

                //Keep horizontal edges inside the ruler
                if(left <0 ){
                    left = 0;
                }
                if(left > sizeRulerHorizontal ){
                    left =sizeRulerHorizontal;
                }
                if(right <0){
                    right =0;
                }
                if(right > sizeRulerHorizontal ){
                    right = sizeRulerHorizontal;
                }


            //Considering vertical relocation
            eventY = event.getY();
            if (Math.abs(event.getY() - top) < Math.abs(event.getY() - bottom)) {
                //top point is selected to be moved if event.getY() is closer to top
                move = Math.abs(event.getY() - topPrev);
                diffVertical =move;

            } else if (Math.abs(event.getY() - top) > Math.abs(event.getY() - bottom)){
                //bottom point is selected to be moved if event.getY() is closer to bottom
                move =Math.abs(event.getY() - bottomPrev);
                diffVertical=move;
            }

          moveRTL=getMovementFactor(move, (float) pxMMVertical);
            if (Math.abs(event.getY() - top) < Math.abs(event.getY() - bottom)) {
                //top point is selected to be moved if event.getY() is closer to top
                if (event.getY() > topPrev) {
                    top+=moveRTL;
                }
                else if (event.getY() < topPrev) {
                    top-=moveRTL;

                }
                topPrev = event.getY();

            } else if (Math.abs(event.getY() - top) > Math.abs(event.getY() - bottom)){
                //bottom point is selected to be moved if event.getY() is closer to bottom
                if (event.getY() > bottomPrev) {
                    bottom+=moveRTL;
                }
                else if (event.getY() < bottomPrev){
                    bottom-=moveRTL;
                }
                bottomPrev = event.getY();
            }

            // Vertical edges are clamped to the short side, just as horizontal edges are clamped
            // to the long side.
            if(top <0 ){
                top = 0;
            }
            if(top > sizeRulerVertical ){
                top =sizeRulerVertical;
            }
            if(bottom <0){
                bottom =0;
            }
            if(bottom > sizeRulerVertical ){
                bottom = sizeRulerVertical;
            }

        }


        /**
         * Calculating height and width, length and area in both metric units and inch
         */
        lengthCm = (float) (Math.abs(right - left)/pxMm/10);
        lengthCm=Math.round(lengthCm * 100.0d) / 100.0f;

        lengthInch = (float) (Math.abs(right - left)/pxInch/8);
        lengthInch=Math.round(lengthInch * 100.0d) / 100.0f;

        // Width uses the vertical scale, which calibration never changes.
        widthCm = (float) (Math.abs(bottom - top)/ pxMMVertical/10);
        widthCm=Math.round(widthCm * 100.0f) / 100.0f;

        widthInch = (float) (Math.abs(bottom - top)/ pxInchVertical/8);
        widthInch=Math.round(widthInch * 100.0f) / 100.0f;

        // Area multiplies the already rounded values: 5.0 cm by 3.0 cm gives 15.0 cm2.
        areaCm2 =lengthCm*widthCm;
        areaCm2=Math.round(areaCm2 * 100.0f) / 100.0f;

        areaInch2 =lengthInch*widthInch;
        areaInch2=Math.round(areaInch2 * 100.0f) / 100.0f;

    }

    /**
     * Returns how far an edge of the area rectangle moves for a drag of the given size,
     * so that fast drags move the edge further than slow ones.
     */
    private float getMovementFactor(float diff, float pxUnit){
        float moveRTL;
        // Finger movement since the last sample maps to a step: under 2 px gives a tenth of a
        // unit, 2 to 4 gives half, 4 to 5 gives three quarters, 5 to 6 gives one unit, and 6 or
        // more gives two units. With pxMm 10, a 1 px drag moves the edge 1 px and a 10 px drag
        // moves it 20 px.
        if (diff < 2) {
            moveRTL = pxUnit/10;

        } else if (diff >= 2 && diff < 4) {
            moveRTL = pxUnit/2;

        } else if (diff >= 4 && diff < 5) {
            moveRTL=3*(pxUnit)/4;
        }

        else if (diff >= 5 && diff < 6) {
            moveRTL=(pxUnit);
        }

        else {
            moveRTL= (2)*(pxUnit);
        }
        return moveRTL;
    }



    /**
     * Each drag sample stretches or shrinks both scales together, depending on the direction of
     * the finger.
     */
    private void calibrate(MotionEvent ev){



        // The snapshot is taken once per session, so cancelCalibration can restore the scale from
        // before the first drag.
        if(!isCalibrationStarted) {

            pxMmBeforeCalibration = pxMm;
            pxInchBeforeCalibration=pxInch;

            isCalibrationStarted=true;
        }

        xCalibrate = ev.getX(0);

        //Dragging right stretches the scale, dragging left shrinks it
        if(xCalibrate>(xCalibratePrev+0.5f)){
             pxMm+=pxMmStatic*1/100;
            pxInch+=pxInchStatic*1/100;

        }
        else if((xCalibrate+0.5f)<xCalibratePrev){
            pxMm-=pxMmStatic*1/100;
            pxInch-=pxInchStatic*1/100;

        }

        xCalibratePrev=xCalibrate;

        //Keep the scale between half and double of the default value
        if(pxMm<pxMmStatic*5/10){
            pxMm=pxMmStatic*5/10;
        } else
            if(pxMm>pxMmStatic*2){
            pxMm=pxMmStatic*2;
        }


        if(pxInch<pxInchStatic*5/10){
            pxInch=pxInchStatic*5/10;
        } else
        if(pxInch>pxInchStatic*2){
            pxInch=pxInchStatic*2;
        }


    }

    /**
     * Ends the session and makes the current scale the new restore point for cancelCalibration.
     */
    public void confirmCalibration(){
        isCalibrationStarted=false;

        pxMmBeforeCalibration=pxMm;
        pxInchBeforeCalibration=pxInch;

        SharedPreferences.Editor editor=mSharedPreferences.edit();
        // Values are stored as strings and read back with Double.parseDouble in onSizeChanged.
        // commit() writes synchronously.
        editor.putString(getResources().getString(R.string.key_ruler_pixelToMm),""+pxMm);
        editor.putString(getResources().getString(R.string.key_ruler_pixelToInch),""+pxInch);
        editor.commit();
        invalidate();

    }

    /**
     * Returns to the scale captured at the start of the session or at the last confirm.
     */
    public void cancelCalibration(){
        pxMm =pxMmBeforeCalibration;
        pxInch=pxInchBeforeCalibration;
        isCalibrationStarted=false;
        invalidate();
    }

    public void resetCalibration(){
        // This does not touch the preferences, so the stored value is loaded again on the next
        // size change unless the reset is confirmed.
        pxMmBeforeCalibration= pxMm=pxMmStatic;
        pxInchBeforeCalibration=pxInch=pxInchStatic;
        isCalibrationStarted=false;
        invalidate();
    }

    private float convertScreenSizeToMM(float pixels, Context context){
        DisplayMetrics displtMetrics=context.getResources().getDisplayMetrics();
        // applyDimension with MM and 1 gives pixels per mm from the display's xdpi. At 254 dpi
        // that is 10, so 1280 px is 128 mm.
        return pixels/TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_MM, 1, displtMetrics);
    }

}
