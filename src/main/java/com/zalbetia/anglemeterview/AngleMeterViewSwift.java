/*
 * Draws a libGDX angle meter on a 720x1280 world and feeds it from the accelerometer. create
 * builds the atlas, fonts, camera, sprites and button stage in a fixed order, then ends with
 * onResume. Each render call runs update, which recomputes tilt angles on every tenth frame and
 * moves the needles and center label, then draws layers back to front: background, button stage,
 * dial, arc, needles and LED text. The mode (single angle, relative or bubble) and the state
 * (STATE1, STATE2, STATE_LOCKED) are fields shared by the touch listeners, the update path and the
 * drawing code. Public flags such as isAccuracyDigit and isDeviceBack are read on every frame, and
 * onResume reapplies the number format and colors after they change.
 */
package com.zalbetia.anglemeterview;

import android.content.Context;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zalbetia.anglemeterswift.MyApplication;
import com.zalbetia.anglemeterswift.R;

import java.text.DecimalFormat;

/**
 * Built with an Android Context only to read two localized strings; every GL resource is created
 * later in create and released in dispose.
 */
public class AngleMeterViewSwift extends ApplicationAdapter {

    private SpriteBatch batch;
    private ShapeRenderer shapeRenderer;
    /**
     * Set to 720 by 1280 in create; the camera, the viewport and every hard-coded position below
     * are in these world units.
     */
    private float GAME_WORLD_WIDTH;
    private float GAME_WORLD_HEIGHT;
    private TextureAtlas atlas;
    private Viewport viewport;
    private OrthographicCamera camera;
    private InputMultiplexer inputMultiplexer;

    private Sprite spriteBackgroundBlack;
    private Sprite spriteAnglemeterBackground;
    private Sprite spriteAngleLines;
    private Sprite spriteLedScreen;
    private Sprite spriteNeedle1, spriteNeedle2;
    private Sprite spriteCircleThracian;
    private Sprite spriteBubble;
    private Sprite spriteLock;
    private Image imageMeasureFrame;

    private BitmapFont fontLedDiff, fontLedSingle;
    private BitmapFont font;
    private BitmapFont fontAngleCenter;
    private GlyphLayout glyphLayoutFontSingle, glyphLayoutFontSingleComplement;

    private ImageButton buttonBubbleAngle;
    private ImageButton buttonHorizontalVertical;
    private ImageButton buttonRotateIndicator;
    private ImageButton.ImageButtonStyle styleBubbleAngle;
    private ImageButton.ImageButtonStyle styleHorizontalVertical;
    private ImageButton.ImageButtonStyle styleRotateIndicator;
    private Stage stageButtons;
    private Sound soundClick;
    private Sound soundAlert;

    /**
     * Dial center in world units, taken from the frame after it is placed; for a 700x700 frame at
     * (10, 380) this gives (360, 730).
     */
    private float positionCenterX;
    private float positionCenterY;
    /**
     * Cached bottom-left corner of the LED screen (30, 240), used as the origin for all readout
     * text offsets.
     */
    private float spriteLedX, spriteLedY;

// Angles
    public double angleYZ, angleYZPrev; //Ysensor(Z-axis - Y-axis)
    /**
     * Bubble-mode tilt angles from the accelerometer X and Y axes against Z; each has a Prev field
     * that holds the low-pass blend.
     */
    public double angleXZ, angleXZPrev;
    public double angleYX, angleYXPrev; //Ysensor(X-axis - -Y-axis)
    /**
     * Degrees shown in the center label and the LED readout; single and relative modes both keep
     * it at or below 180.
     */
    public float angleDisplay;
    private float angleComplement = 0f;

    /**
     * Needle angles in degrees; in relative mode the first is the reference frozen on entering
     * STATE2, and the second follows the device.
     */
    private float angleNeedleRot1;
    private float angleNeedleRot2;
    public float angleRotation;
    /**
     * Either 0 or 180: the half turn taken off the reading in single mode, so needle 2 marks the
     * half of the dial in use.
     */
    private float angleRotationQuarter = 0f;
    /**
     * Frame counter; angles are recomputed only when it reaches 10, that is once every ten render
     * calls.
     */
    private int timerAngleDisplay = 0;
    private float radiusArc;

    public boolean isDeviceBack = false;
    public boolean isAccuracyDigit = false;
    public boolean isAlertEnabled;
    public boolean isQuickSave;
    public boolean isNeedlesDisplayed = true;
    /**
     * "0" turns the complement off; "90", "180" and "360" pick the formula in
     * setAngleSingleComplement and add a bracketed second value to the LED.
     */
    public String stringAngleComplementSelection = "0";
    /**
     * Read only in create, to build the path fonts/label/font_big_<colorText>.fnt for the center
     * label font.
     */
    public String colorText = "black";

// Modes
    public int modeMeasurement = MODE_ANGLE_SINGLE;
    /**
     * Mode in force before the last changeMeasurementMode call; the bubble button uses it to
     * return to the earlier angle mode.
     */
    public int modeMeasurementPrev = MODE_ANGLE_SINGLE;
    public final static int MODE_ANGLE_SINGLE = 100;
    public final static int MODE_ANGLE_RELATIVE = 102;
    public final static int MODE_BUBBLE = 103;
    /**
     * In relative mode a tap on the frame cycles STATE1, STATE2, STATE_LOCKED and back to STATE1;
     * in the other modes taps switch between STATE1 and STATE_LOCKED.
     */
    public final static int STATE1 = 0;
    public final static int STATE2 = 1;
    public final static int STATE_LOCKED = 2;
    public int currentState = STATE1;

    /**
     * Multiplier for the button table bounds, padding and sizes; at 1 they stay in plain world
     * units.
     */
    private float ratioWidth = 1f; //TODO testing on multiple devices
    /**
     * Half-transparent arc fills: the first while the reference needle is still tracking (STATE1),
     * the second in every other state.
     */
    private Color colorChartRelative1;
    private Color colorChartRelative2;
    private String stringHorizontal;
    private String stringVertical;
    private final static float ALPHA = 0.15f;
    /**
     * Public dial colors that setAnglemeterStatusAndColors applies in the non-bubble modes; after
     * changing them, onResume applies them again.
     */
    public Color colorAnglemeterBackground;
    public Color colorAnglemeterIndicator;

    /**
     * Shared by the LED readout and the center label; the "##0.0" pattern is overridden by the
     * fraction digit limits that isAccuracyDigit selects.
     */
    private DecimalFormat decimalFormat;

    public AngleMeterViewSwift(Context context){
        stringHorizontal = context.getResources().getString(R.string.horizontal_);
        stringVertical = context.getResources().getString(R.string.vertical_);

        colorAnglemeterBackground = new Color(1,1,1,1);
        colorAnglemeterIndicator = new Color(42/255f, 36/255f, 36/255f, 1f);
        decimalFormat = new DecimalFormat("##0.0");
    }

    @Override
    public void create () {
        // Only the first atlas page gets linear filtering, so every region used here must sit on
        // that page to be smoothed.
        atlas = new TextureAtlas(Gdx.files.internal("graphics/anglemeter.pack"));
        (atlas.getTextures().first()).setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        GAME_WORLD_WIDTH = 720;
        GAME_WORLD_HEIGHT = 1280;

        // This texture is loaded outside the atlas, so dispose releases it on its own.
        spriteBackgroundBlack = new Sprite(new Texture("graphics/black.jpg"));
        spriteBackgroundBlack.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        if(isAccuracyDigit) {
            decimalFormat.setMaximumFractionDigits(1);
            decimalFormat.setMinimumFractionDigits(1);
        }
        else{
            decimalFormat.setMaximumFractionDigits(0);
            decimalFormat.setMinimumFractionDigits(0);
        }

        fontLedDiff = new BitmapFont(Gdx.files.internal("fonts/font_led.fnt"));
        fontLedSingle = new BitmapFont(Gdx.files.internal("fonts/font_led_big.fnt"));
        font = new BitmapFont(Gdx.files.internal("fonts/font.fnt"));
        font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        glyphLayoutFontSingle = new GlyphLayout();
        glyphLayoutFontSingleComplement = new GlyphLayout();
        fontAngleCenter = new BitmapFont(Gdx.files.internal("fonts/label/font_big_"+colorText+".fnt"));
        fontAngleCenter.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Must run before setImagesAndDrawings, which reads camera.combined, and before
        // createImageButtons, which builds the Stage on this viewport and batch.
        setCameraViewportBatch();

        soundClick = Gdx.audio.newSound(Gdx.files.internal("audio/sound_click.ogg"));
        soundAlert = Gdx.audio.newSound(Gdx.files.internal("audio/beep.wav"));


        colorChartRelative1 = new Color(0.85f,0.85f,0.14f, 0.5f);
        colorChartRelative2 = new Color(0.95f, 0.55f, 0.05f, 0.5f);

        // Images come first because the button tables are placed relative to imageMeasureFrame,
        // and listeners come last because they attach to the buttons.
        setImagesAndDrawings();
        createImageButtons();
        addListeners();
        // Only the button stage gets touch input, so the frame and the three buttons are the only
        // touch targets.
        inputMultiplexer = new InputMultiplexer(stageButtons);
        Gdx.input.setInputProcessor(inputMultiplexer);
        // Runs once the buttons exist, so the mode colors, checked state and visibility, and the
        // label format, are all applied on the first frame.
        onResume();
    }

    /**
     * Repeats the digit setting from create, then refreshes colors and buttons; the null check on
     * labelAngleCenter makes a call before create harmless.
     */
    public void onResume(){
        if(isAccuracyDigit) {
            decimalFormat.setMaximumFractionDigits(1);
            decimalFormat.setMinimumFractionDigits(1);
        }
        else{
            decimalFormat.setMaximumFractionDigits(0);
            decimalFormat.setMinimumFractionDigits(0);
        }
        setAnglemeterStatusAndColors();
        if(labelAngleCenter != null) {
            labelAngleCenter.setDecimalFormat(decimalFormat);
        }
    }


    /**
     * FillViewport keeps the 720x1280 aspect by filling the screen, which may crop an edge.
     * Centering the camera puts world (0,0) at the bottom-left, which matches the absolute
     * positions used throughout.
     */
    private void setCameraViewportBatch(){
        camera = new OrthographicCamera(GAME_WORLD_WIDTH, GAME_WORLD_HEIGHT);
        viewport = new FillViewport(GAME_WORLD_WIDTH, GAME_WORLD_HEIGHT, camera);
        viewport.apply();
        camera.position.set(camera.viewportWidth/2, camera.viewportHeight/2, 0);
        camera.update();
        batch = new SpriteBatch();
        batch.setProjectionMatrix(camera.combined);
    }

    /**
     * Lays out the dial: the 700x700 frame is centered horizontally and raised 90, so it sits at
     * (10, 380). The background and line sprites copy its bounds, and the LED screen sits 30 below
     * it at (30, 240).
     */
    private void setImagesAndDrawings(){
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix(camera.combined);

        imageMeasureFrame = new Image(atlas.findRegion("frame"));
        spriteAnglemeterBackground= new Sprite(atlas.findRegion("background"));
        imageMeasureFrame.setSize(700, 700);
        imageMeasureFrame.setPosition(GAME_WORLD_WIDTH/2 - imageMeasureFrame.getWidth()/2, GAME_WORLD_HEIGHT/2 - imageMeasureFrame.getHeight()/2 + 90);

        positionCenterX = imageMeasureFrame.getX() + imageMeasureFrame.getWidth()/2;
        positionCenterY = imageMeasureFrame.getY() + imageMeasureFrame.getHeight()/2;

        spriteAnglemeterBackground.setSize(imageMeasureFrame.getWidth(), imageMeasureFrame.getHeight());
        spriteAnglemeterBackground.setPosition(imageMeasureFrame.getX(), imageMeasureFrame.getY());

        spriteAngleLines = new Sprite(atlas.findRegion("background_lines"));
        spriteAngleLines.setSize(imageMeasureFrame.getWidth(), imageMeasureFrame.getHeight());
        spriteAngleLines.setPosition(imageMeasureFrame.getX(), imageMeasureFrame.getY());

        spriteNeedle1 = new Sprite(atlas.findRegion("needle_clinometer_620px"));
        // A Sprite made from a region rotates about its own center, so centering it on the dial
        // makes each rotation pivot on the dial center; -90 is the same offset that updateNeedles
        // applies.
        spriteNeedle1.setPosition(positionCenterX - spriteNeedle1.getWidth()/2, positionCenterY - spriteNeedle1.getHeight()/2);
        spriteNeedle1.setRotation(-90);
        // Copy of needle 1, taking the same region, position and starting rotation.
        spriteNeedle2 = new Sprite(spriteNeedle1);

        spriteCircleThracian = new Sprite(atlas.findRegion("circle_thracian"));
        spriteCircleThracian.setSize(60, 60);
        spriteCircleThracian.setPosition(positionCenterX - spriteCircleThracian.getWidth()/2, positionCenterY - spriteCircleThracian.getHeight()/2);

        spriteLock = new Sprite(atlas.findRegion("iconLock"));
        // Placed at (50, 1000), near the top-left of the frame; its size is set further down.
        spriteLock.setPosition(50, imageMeasureFrame.getY() + imageMeasureFrame.getHeight() - 80);

        radiusArc = 120f;

        spriteBubble = new Sprite(atlas.findRegion("bubble"));
        spriteLock.setSize(40, 40);
        spriteBubble.setSize(80, 80);
        spriteBubble.setPosition(positionCenterX - spriteBubble.getWidth()/2, positionCenterY - spriteBubble.getHeight()/2);

        spriteLedScreen= new Sprite(atlas.findRegion("display"));
        spriteLedScreen.setSize(660,110);
        spriteLedScreen.setPosition(GAME_WORLD_WIDTH/2 - spriteLedScreen.getWidth()/2, imageMeasureFrame.getY() - spriteLedScreen.getHeight() - 30);

        spriteLedX = spriteLedScreen.getX();
        spriteLedY = spriteLedScreen.getY();
    }



    /**
     * Center readout with its own rotation; null until createImageButtons runs, which is why
     * onResume checks it.
     */
    private RotatableActor labelAngleCenter;

    private void createImageButtons(){
        // Shares the viewport and batch, so stage actors and the sprites are drawn with one
        // projection.
        stageButtons = new Stage(viewport, batch);

        labelAngleCenter = new RotatableActor(new Label.LabelStyle(fontAngleCenter, Color.WHITE), decimalFormat);
        labelAngleCenter.setPosition(positionCenterX, positionCenterY);

        // The first button shows the angle icon when up and the bubble icon when checked;
        // setAnglemeterStatusAndColors sets the checked state from the mode.
        styleBubbleAngle = new ImageButton.ImageButtonStyle();
        styleBubbleAngle.up = new TextureRegionDrawable(new TextureRegion( atlas.findRegion("iconAngle")));
        styleBubbleAngle.down = new TextureRegionDrawable(new TextureRegion( atlas.findRegion("iconBubble")));
        styleBubbleAngle.checked = new TextureRegionDrawable(new TextureRegion(atlas.findRegion("iconBubble")));

        styleHorizontalVertical = new ImageButton.ImageButtonStyle();
        styleHorizontalVertical.up = new TextureRegionDrawable(new TextureRegion(atlas.findRegion("iconHorizontal")));
        styleHorizontalVertical.down = new TextureRegionDrawable(new TextureRegion(atlas.findRegion("iconVertical")));
        styleHorizontalVertical.checked = new TextureRegionDrawable(new TextureRegion(atlas.findRegion("iconVertical")));

        styleRotateIndicator = new ImageButton.ImageButtonStyle();
        styleRotateIndicator.up = new TextureRegionDrawable(new TextureRegion( atlas.findRegion("iconRotate")));
        styleRotateIndicator.down = new TextureRegionDrawable(new TextureRegion( atlas.findRegion("iconRotate")));
        styleRotateIndicator.checked = new TextureRegionDrawable(new TextureRegion( atlas.findRegion("iconRotate")));

        buttonBubbleAngle = new ImageButton(styleBubbleAngle);
        buttonHorizontalVertical = new ImageButton(styleHorizontalVertical);
        buttonRotateIndicator = new ImageButton(styleRotateIndicator);

        // The frame is an actor so it can take the taps that change the lock state.
        stageButtons.addActor(imageMeasureFrame);

        Table tableButtonsBottom = new Table();
        // A 100-high band from y=350, starting 30 below the frame bottom, with the bubble button
        // on the left and the horizontal/vertical button on the right.
        tableButtonsBottom.setBounds(0,imageMeasureFrame.getY() - 30*ratioWidth, GAME_WORLD_WIDTH, 100*ratioWidth);
        tableButtonsBottom.left();
        tableButtonsBottom.add(buttonBubbleAngle).expandX().left().padLeft(40*ratioWidth).width(80*ratioWidth).height(80*ratioWidth);
        tableButtonsBottom.add(buttonHorizontalVertical).expandX().right().padRight(40*ratioWidth).width(80*ratioWidth).height(80*ratioWidth);

        Table tableButtonTop = new Table();
        // A 100-high band from y=1000, starting 80 below the frame top, holding the rotate button
        // on the right.
        tableButtonTop.setBounds(0,imageMeasureFrame.getY() + imageMeasureFrame.getHeight() - 80*ratioWidth, GAME_WORLD_WIDTH, 100*ratioWidth);
        tableButtonTop.add(buttonRotateIndicator).expandX().right().padRight(40*ratioWidth).width(80*ratioWidth).height(80*ratioWidth);


        //TODO check if I need button2 to be top actor
        stageButtons.addActor(tableButtonsBottom);


    }

    /**
     * Switches the dial look and the buttons to match modeMeasurement. The imageMeasureFrame check
     * skips all of it before create; the button checks do the same before createImageButtons.
     */
    protected void setAnglemeterStatusAndColors(){
        if(imageMeasureFrame != null){
            if(modeMeasurement == MODE_BUBBLE){
                spriteAnglemeterBackground.setColor(212/255f, 254/255f, 20/255f, 1f);
                spriteAngleLines.setRegion(atlas.findRegion("background_lines_bubble"));
                spriteAngleLines.setColor(0,0,0,0.85f);
                fontLedDiff.setColor(Color.FOREST);
                if(buttonBubbleAngle != null) buttonBubbleAngle.setChecked(true);
                // Bubble mode hides the horizontal/vertical and rotate buttons, and the non-bubble
                // branch shows them again.
                if(buttonHorizontalVertical != null) buttonHorizontalVertical.setVisible(false);
                if(buttonRotateIndicator != null) buttonRotateIndicator.setVisible(false);
            }
            else{
                spriteAnglemeterBackground.setColor(colorAnglemeterBackground);
                spriteAngleLines.setRegion(atlas.findRegion("background_lines"));
                spriteAngleLines.setColor(colorAnglemeterIndicator);
                if(buttonBubbleAngle != null) buttonBubbleAngle.setChecked(false);
                if(buttonHorizontalVertical != null) buttonHorizontalVertical.setVisible(true);
                if(buttonRotateIndicator != null) buttonRotateIndicator.setVisible(true);
            }
        }
    }
    private void setIndicatorAndAngleRotationOffset(boolean isOffset){
        spriteAngleLines.setRotation(0);
    }
    /**
     * Each touchDown plays the click and returns true, because scene2d sends touchUp only to a
     * listener that handled the touchDown; the action itself happens on release.
     */
    private void addListeners(){
        imageMeasureFrame.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                soundClick.play(0.8f);
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // A tap on the dial frame moves the measurement through its states.
                changeMeasureLockState();
            }
        });
        buttonBubbleAngle.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                soundClick.play(0.8f);
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Leaving bubble mode returns to the mode held before it, or to single if that was
                // bubble too. For example single, then a tap gives reset(MODE_BUBBLE) with
                // prev=single, and the next tap gives reset(MODE_ANGLE_SINGLE).
                if(modeMeasurement == MODE_BUBBLE){
                    if(modeMeasurementPrev == MODE_BUBBLE) modeMeasurementPrev = MODE_ANGLE_SINGLE;
                    reset(modeMeasurementPrev);
                }
                else {
                    reset(MODE_BUBBLE);
                }
            }
        });
        buttonHorizontalVertical.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                soundClick.play(0.8f);
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Switches the accelerometer axis pair used by getAngleFromSensors and turns the
                // center label a quarter turn.
                isDeviceBack = !isDeviceBack;
                labelAngleCenter.rotate(90);
            }
        });
        buttonRotateIndicator.addListener(new InputListener() {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                soundClick.play(0.8f);
                return true;
            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
            }
        });

    }

    /**
     * Records the outgoing mode even when the new mode is the same one.
     */
    public void changeMeasurementMode(int mode){
        modeMeasurementPrev = modeMeasurement;
        modeMeasurement = mode;
    }

    /**
     * In relative mode the state is incremented and wraps from 3 to STATE1. Entering STATE1 clears
     * the second needle, and entering STATE2 restarts the SpriteBubblePositioner timer. Other
     * modes switch only between STATE1 and STATE_LOCKED, so STATE2 left over there does not
     * change.
     */
    private void changeMeasureLockState(){
        if(modeMeasurement == MODE_ANGLE_RELATIVE){
            currentState++;
            if(currentState == 3) currentState = STATE1;
            if(currentState == STATE1) angleNeedleRot2 = 0f;
            if(currentState == STATE2) SpriteBubblePositioner.resetTimer();
        }
        else{
            if(currentState == STATE1) currentState = STATE_LOCKED;
            else if(currentState == STATE_LOCKED) currentState = STATE1;
        }
    }
    @Override
    public void render () {
        // Clears to white; the opaque black sprite then covers the whole world.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // batch is set to null in dispose, so render draws nothing after that.
        if(batch != null){
            update();
            //GUI
            batch.disableBlending();
            // Blending is off for this pass because the background is opaque; the lock icon is
            // drawn in the same pass.
            batch.begin();
            spriteBackgroundBlack.draw(batch);
            if(currentState == STATE_LOCKED) spriteLock.draw(batch);
            batch.end();

            batch.enableBlending();
            // The stage draws the frame and the bottom button table over the background, between
            // the two batch passes.
            stageButtons.draw();

            //LOWER SYMBOLS
            batch.begin();
            // Order matters: the bubble is drawn before the scale lines, so the lines appear over
            // it.
            spriteAnglemeterBackground.draw(batch);
            spriteLedScreen.draw(batch);
            if(modeMeasurement == MODE_BUBBLE) spriteBubble.draw(batch);
            spriteAngleLines.draw(batch);
            batch.end();

            // Runs outside batch.begin/end, because a SpriteBatch and a ShapeRenderer cannot be
            // active at the same time.
            drawShapeRenderer();

            // The last pass puts needles, label and LED text above the arc.
            batch.begin();
            //NEEDLES
            if(modeMeasurement != MODE_BUBBLE) drawNeedleSprites();

            //LABEL ANGLE CENTER
            if(modeMeasurement != MODE_BUBBLE) labelAngleCenter.draw(batch, 1);

            drawLEDFonts();
            batch.end();
        }
    }

    /**
     * Updates readings, then the alert check, then the needle and label pose; bubble mode skips
     * the last two because it draws neither.
     */
    private void update(){
        updateAndGetAngles();
        checkAlertSound();
        if(modeMeasurement != MODE_BUBBLE){
            updateLabelCenter();
            updateNeedles();

        }
    }

    /**
     * Angles refresh once per ten frames, while the bubble position is updated on every frame from
     * the angles held at that moment.
     */
    private void updateAndGetAngles(){
        timerAngleDisplay++;
        if(timerAngleDisplay == 10){
            if(modeMeasurement == MODE_BUBBLE) setBubbleLevelAngles();
            else setAnglemeterAngles();
            timerAngleDisplay = 0;
        }
        setBubblePosition();
    }

    /**
     * Takes a reading, smooths it with the YX pair, then routes it to the single or relative
     * logic; bubble mode never gets here.
     */
    private void setAnglemeterAngles(){
        getAngleFromSensors();
        setLowPassFilter(1);
        angleRotation = (float)angleYX;
        if(angleRotation < 0) angleRotation = -angleRotation;
        //TODO ISFACEUP CHANGE angleRotation;
        switch (modeMeasurement){
            case MODE_ANGLE_SINGLE:
                setAngleSingle();
                break;
            case MODE_ANGLE_RELATIVE:
                setAngleRelative();
                break;
        }
    }

    /**
     * atan2 gives -180..180. For example Y=9.8, X=0 gives 90 and Y=-9.8 gives -90. After the
     * calibration is subtracted, a single +360 maps negative results, so with zero calibration the
     * result falls in [0,360) and -90 becomes 270.
     */
    private void getAngleFromSensors(){
        if(isDeviceBack == false){
            angleYX = Math.atan2(Gdx.input.getAccelerometerY(), -Gdx.input.getAccelerometerX()) * MathUtils.radiansToDegrees;
        }
        else{
            // With the device on its back the reading uses the Y axis against Z instead of Y
            // against the negated X.
            angleYX = (float)(Math.atan2(Gdx.input.getAccelerometerY(), Gdx.input.getAccelerometerZ() ) * MathUtils.radiansToDegrees);
        }
        angleYX -= MyApplication.ANGLE_CALIBRATION;
        if(angleYX<0) angleYX += 360;
    }

    /**
     * The selector 1, 2 or 3 picks the YX, YZ or XZ angle pair. Changes under 0.1° snap to the
     * previous value to suppress jitter. The blend is 40% new and 60% previous; for example,
     * previous 10 and new 20.04 give 14.016. The blend is kept only as the new previous value,
     * while the stored angle is the unblended input rounded to 0.1 (20.0).
     */
    private void setLowPassFilter(int anglePair){
        double a = 0, aPrev = 0;
        // Any selector other than 1, 2 or 3 leaves a and aPrev at 0, and the second switch then
        // writes nothing back.
        switch (anglePair){
            case 1:
                a = angleYX;
                aPrev = angleYXPrev;
                break;
            case 2:
                a = angleYZ;
                aPrev = angleYZPrev;
                break;
            case 3:
                a = angleXZ;
                aPrev = angleXZPrev;
                break;

        }
        // The jitter test compares against the blended previous value, not the last shown angle,
        // so slow drift builds up in aPrev.
        if(Math.abs(a-aPrev) < 0.1) a = aPrev;
        aPrev = 0.4*a + 0.6*aPrev;
        a = Math.round(a * 10) / 10.0d;
        if(!isAccuracyDigit && anglePair == 0) a = (int)a;
        switch (anglePair){
            case 1:
                angleYX = a;
                angleYXPrev = aPrev;
                break;
            case 2:
                angleYZ = a;
                angleYZPrev = aPrev;
                break;
            case 3:
                angleXZ = a;
                angleXZPrev = aPrev;
                break;
        }
    }

    /**
     * Updates only in STATE1, so locking freezes the display and the needle. Example: rotation 250
     * gives display 70, quarter 180 and needle1 70.
     */
    private void setAngleSingle(){
        if(currentState == STATE1){
            angleDisplay = angleRotation;
            angleRotationQuarter = 0;
            if(angleRotation >= 180 && angleRotation < 360){
                angleDisplay = angleRotation - 180;
                angleRotationQuarter = 180;
            }
            angleNeedleRot1 = angleRotation - angleRotationQuarter;
        }
        // The complement is recomputed from angleDisplay even while locked, so it stays matched to
        // the frozen value.
        if(!stringAngleComplementSelection.equals("0")) setAngleSingleComplement();
    }
    /**
     * Worked values for display 70: "90" gives 20, "180" gives 110 and "360" gives 290. An unknown
     * selection leaves the last complement in place.
     */
    private void setAngleSingleComplement(){
        switch (stringAngleComplementSelection){
            case "90":
                angleComplement = 90 - (angleDisplay % 90);
                break;
            case "180":
                angleComplement = 180 - (angleDisplay % 180);
                break;
            case "360":
                angleComplement = 360 - angleDisplay;
                break;
        }
    }

    /**
     * STATE1 follows the device with needle 1, STATE2 freezes needle 1 and follows with needle 2,
     * and STATE_LOCKED leaves both in place. The difference is folded to the smaller angle:
     * needles at 30 and 300 give 270, then 90. It is rounded to 0.1.
     */
    private void setAngleRelative(){
        if(currentState == STATE1){
            angleNeedleRot1 = angleRotation;
            angleNeedleRot2 = 0; //reset
            angleDisplay = angleRotation;
        }
        else if(currentState == STATE2){
            angleNeedleRot2 = angleRotation;
            angleDisplay = Math.abs(angleNeedleRot1 - angleNeedleRot2);
        }
        if(angleDisplay > 180) angleDisplay = 360 - angleDisplay;
        angleDisplay = Math.round(angleDisplay*10)/10.0f;
    }

    /**
     * Skipped while locked, so the bubble and its readout hold still. Each axis pair has its own
     * calibration and is smoothed on its own, and no wrap to 0..360 is applied here.
     */
    private void setBubbleLevelAngles(){
        if(currentState != STATE_LOCKED){
            angleYZ = Math.atan2(Gdx.input.getAccelerometerY(), Gdx.input.getAccelerometerZ() ) * MathUtils.radiansToDegrees;
            angleYZ -= MyApplication.ANGLE_CALIBRATION_VERTICAL;
            setLowPassFilter(2);
            angleXZ = Math.atan2(Gdx.input.getAccelerometerX(), Gdx.input.getAccelerometerZ() ) * MathUtils.radiansToDegrees;
            angleXZ -= MyApplication.ANGLE_CALIBRATION_HORIZONTAL;
            setLowPassFilter(3);
        }
    }

    private void setBubblePosition(){
        // The rest position is the dial center less half the bubble size; SpriteBubblePositioner
        // moves the sprite away from it according to the two angles.
        SpriteBubblePositioner.setBubbleSpritePosition(positionCenterX - spriteBubble.getWidth()/2, positionCenterY - spriteBubble.getHeight()/2, angleXZ, angleYZ, spriteBubble);
    }

    private void checkAlertSound(){
        // Hands the mode, state and both needle angles to SpriteBubblePositioner, and only when
        // alerts are enabled.
        if(isAlertEnabled) SpriteBubblePositioner.checkAlertSound(modeMeasurement, currentState, angleNeedleRot1, angleNeedleRot2, soundAlert);
    }

    /**
     * The text is set on every frame; rotation and actor actions run only when the device is not
     * on its back and the reading is not locked.
     */
    private void updateLabelCenter(){

        labelAngleCenter.setText(angleDisplay);
        if(!isDeviceBack && currentState != STATE_LOCKED){
            // Adding ANGLE_CALIBRATION back cancels the subtraction in getAngleFromSensors, so the
            // label turns by about the uncalibrated sensor angle.
            labelAngleCenter.rotate((float)(angleRotation + MyApplication.ANGLE_CALIBRATION));
            labelAngleCenter.act(Gdx.graphics.getDeltaTime());
        }
    }

    /**
     * In single mode needle 2 marks the baseline of the half in use (0 or 180) and needle 1 sits
     * at baseline plus reading; for rotation 250 that is sprite rotations 90 and 160. In relative
     * mode both needles use their absolute angles.
     */
    private void updateNeedles(){
        switch (modeMeasurement){
            case MODE_ANGLE_SINGLE:
                spriteNeedle1.setRotation(angleRotationQuarter + angleNeedleRot1 - 90);
                spriteNeedle2.setRotation(angleRotationQuarter - 90);
                break;
            case MODE_ANGLE_RELATIVE:
                spriteNeedle1.setRotation(angleNeedleRot1 - 90);
                spriteNeedle2.setRotation(angleNeedleRot2 - 90);
                break;
        }
    }

    /**
     * Needle 2 is drawn first so needle 1 lies on top; the hub circle is drawn even when the
     * needles are hidden.
     */
    private void drawNeedleSprites(){
        if(isNeedlesDisplayed){
            if(spriteNeedle2 != null) spriteNeedle2.draw(batch);
            if(spriteNeedle1 != null) spriteNeedle1.draw(batch);
        }
        if(spriteCircleThracian != null) spriteCircleThracian.draw(batch);
    }

    /**
     * Only relative mode draws shapes; other modes fall through to the empty default case.
     */
    private void drawShapeRenderer(){
        if(shapeRenderer != null){
            switch(modeMeasurement){
                case MODE_ANGLE_RELATIVE:
                    drawAngleRelativeArc();
                    break;
                default:
            }
        }
    }

    /**
     * GL blending is turned on because the ShapeRenderer does not turn it on by itself, and the
     * arc colors are half transparent.
     */
    private void drawAngleRelativeArc(){
        Gdx.gl.glEnable(GL20.GL_BLEND);
        Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        if(currentState == STATE1) shapeRenderer.setColor(colorChartRelative1);
        else shapeRenderer.setColor(colorChartRelative2);

        // arc sweeps counterclockwise from its start, so the start is the needle that makes a
        // sweep of angleDisplay cover the smaller angle. With needles 30 and 300 the gap is over
        // 180, so the start is 300 and the sweep of 90 ends at 30. With needles 30 and 100 the
        // start is 30 and the sweep is 70.
        if(Math.abs(angleNeedleRot2 - angleNeedleRot1) > 180){
            if(angleNeedleRot2 >= angleNeedleRot1){
                shapeRenderer.arc(positionCenterX, positionCenterY, radiusArc, angleNeedleRot2, angleDisplay);
            }
            else {
                shapeRenderer.arc(positionCenterX, positionCenterY, radiusArc, angleNeedleRot1, angleDisplay);
            }
        }
        else{
            if(angleNeedleRot2 >= angleNeedleRot1){
                shapeRenderer.arc(positionCenterX, positionCenterY, radiusArc, angleNeedleRot1, angleDisplay);
            }
            else {
                shapeRenderer.arc(positionCenterX, positionCenterY, radiusArc, angleNeedleRot2, angleDisplay);
            }
        }
        shapeRenderer.end();

        Gdx.gl.glDisable(GL20.GL_BLEND);
    }

    /**
     * The label font color is reset on every frame; every mode other than bubble uses the
     * single-value readout.
     */
    private void drawLEDFonts(){
        font.setColor(0.2f, 0.2f, 0.2f, 1);
        switch (modeMeasurement){
            case MODE_BUBBLE:
                drawBubbleLEDFonts();
                break;
            default:
                drawAngleSingleLEDFonts();
                break;
        }
    }

    /**
     * Centers the main value on the LED screen at x=360. With a complement, the combined width is
     * centered instead: widths 100 and 60 start the main text at 280 and the bracketed value at
     * 380, on a lower baseline (60 against 85).
     */
    private void drawAngleSingleLEDFonts(){
        fontLedSingle.setColor(Color.DARK_GRAY);
        String ledDisplay = "" + decimalFormat.format(angleDisplay);
        glyphLayoutFontSingle.setText(fontLedSingle, ledDisplay); //TODO: check text: '-' letter '1'
        float spriteLedTextCenterX = spriteLedX + spriteLedScreen.getWidth()/2 - glyphLayoutFontSingle.width/2;
        if(!stringAngleComplementSelection.equals("0")){
            fontLedDiff.setColor(Color.FOREST);
            glyphLayoutFontSingleComplement.setText(fontLedDiff, "(" + decimalFormat.format(angleComplement) + ")");
            spriteLedTextCenterX = spriteLedX + spriteLedScreen.getWidth()/2 - (glyphLayoutFontSingle.width/2 + glyphLayoutFontSingleComplement.width/2);
            fontLedSingle.draw(batch, glyphLayoutFontSingle, spriteLedTextCenterX, spriteLedY + 85);
            fontLedDiff.draw(batch, glyphLayoutFontSingleComplement, spriteLedTextCenterX + glyphLayoutFontSingle.width, spriteLedY + 60);
        }
        else fontLedSingle.draw(batch, glyphLayoutFontSingle, spriteLedTextCenterX, spriteLedY + 85);
    }

    /**
     * The labels and values sit at the fixed x positions 120 and 420, with labels 100 above the
     * LED bottom and values 55 above it.
     */
    private void drawBubbleLEDFonts(){
        float spritePosXRight = 420;
        float spritePosXLeft = 120;
        float spritePosY = spriteLedY + 100;
        font.draw(batch, stringHorizontal, spritePosXLeft, spritePosY);
        font.draw(batch, stringVertical, spritePosXRight, spritePosY);
        // With one decimal, the values are printed straight from the doubles, which the low-pass
        // filter has already rounded to 0.1; otherwise decimalFormat drops the fraction.
        if(isAccuracyDigit){
            fontLedDiff.draw(batch, ""+ angleXZ, spritePosXLeft, spriteLedY + 55);
            fontLedDiff.draw(batch, ""+ angleYZ, spritePosXRight, spriteLedY + 55);
        }
        else{
            fontLedDiff.draw(batch, ""+ decimalFormat.format(angleXZ), spritePosXLeft, spriteLedY + 55);
            fontLedDiff.draw(batch, ""+ decimalFormat.format(angleYZ), spritePosXRight, spriteLedY + 55);
        }
    }

    //Do a reset
    public void reset(int mode){
        // Every reset returns to STATE1. Angle modes also zero the display and both needles and
        // restart the positioner timer, while bubble mode keeps its last angles. Colors and
        // buttons are then reapplied for the new mode.
        changeMeasurementMode(mode);
        currentState = STATE1;
        if(modeMeasurement != MODE_BUBBLE){
            angleDisplay = 0f;
            angleNeedleRot1 = 0f;
            angleNeedleRot2 = 0f;
            SpriteBubblePositioner.resetTimer();
        }
        setAnglemeterStatusAndColors();
    }

    // anglemeter View viewport resize
    @Override
    public void resize(int width, int height) {
        super.resize(width, height);
        // viewport.update is called without centering, so the camera keeps the centered position
        // set in setCameraViewportBatch.
        viewport.update(width, height);
    }

    @Override
    public void dispose () {
        super.dispose();
        // The outer check makes a second dispose call a no-op, and nulling batch also stops render
        // from drawing.
        if(batch != null){
            if(batch != null){
                batch.dispose();
                batch = null;
            }
            if(shapeRenderer != null){
                shapeRenderer.dispose();
                shapeRenderer = null;
            }
            if(atlas != null) atlas.dispose();
            if(spriteBackgroundBlack != null && spriteBackgroundBlack.getTexture() != null){
                spriteBackgroundBlack.getTexture().dispose();
            }
            if(fontLedDiff != null) fontLedDiff.dispose();
            if(fontLedSingle != null) fontLedSingle.dispose();
            if(font != null) font.dispose();
            if(fontAngleCenter != null) fontAngleCenter.dispose();
            // The stage was given this batch from outside, so the stage does not dispose it; the
            // batch is released separately above.
            if(stageButtons != null) stageButtons.dispose();
            if(soundClick != null && soundAlert != null){
                soundClick.dispose();
                soundAlert.dispose();
            }
            System.out.println("AnglemeterView dispose()");
        }
    }
}
