/*
 * Builds the title screen: background, title, play button, optional leaderboard and store buttons,
 * a sound toggle, the high score and star total, and a plane at the centre with trail sprites
 * falling below it while clouds scroll down. Clouds come in through the constructor and are
 * exposed by getClouds, so screens can share one set; when none is given, create makes fourteen.
 * Buttons report their choice through call with one of the int codes. Play first flies the plane
 * off the top and reports START only one second later, through the delayed "start" callback.
 */
package com.quadebex.jeggciausssc;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.boontaran.games.StageGame;
import com.boontaran.games.Util;
import com.quadebex.jeggciausssc.levels.Ccoooos;
import com.quadebex.jeggciausssc.levels.Heli;
import com.quadebex.jeggciausssc.levels.MissileTrail;
import com.quadebex.jeggciausssc.levels.joooos;
import com.quadebex.jeggciausssc.levels.poooos;

public class Intro extends StageGame {

    /**
     * Codes handed to call; START is sent only after the launch delay.
     */
    public static final int START = 1;
    public static final int LEADERBOARD = 3;
    public static final int STORE = 4;
    public static final int SELECT_PLANE = 2;
    private ImageButton changeBtn;

    private poooos plane;
    private float trailTime;
    /**
     * Trails currently scrolled by update; an entry leaves this list once its top is below the
     * bottom edge.
     */
    private Array<MissileTrail> trails = new Array<MissileTrail>();
    private Array<Ccoooos> clouds;

    /**
     * Supplies MissileTrail sprites; each new one is given a reference to this pool.
     */
    private Pool<MissileTrail> poolTrail = new Pool<MissileTrail>(){

        @Override
        protected MissileTrail newObject() {
            return new MissileTrail(poolTrail);
        }
    };

    /**
     * clouds may be null, in which case create builds a fresh set; otherwise the given clouds are
     * added to this stage as they are.
     */
    public Intro(Array<Ccoooos> clouds) {
        super();

        this.clouds = clouds;
    }

    @Override
    protected void create() {

        Image bg = moooos.createImage("bg/level_bg");
        addBackground(bg,true,true);

        Image title = moooos.createImage("out/title");
        addOverlayChild(title);
        centerActorX(title);
        title.setY(getHeight() - title.getHeight() - 30);


        final ImageButton playBtn = moooos.createButton("out/play_btn");
        addOverlayChild(playBtn);
        centerActorX(playBtn);
        playBtn.setY(40);
        playBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Disabling the button stops a second tap from starting another launch while the
                // first is still running.
                playBtn.setTouchable(Touchable.disabled);
                // Flies the plane from its current height to 30 above the top edge in one second,
                // easing in so it speeds up.
                plane.addAction(Actions.moveTo(plane.getX(),getHeight() + 30,1,Interpolation.sineIn));

                // The one-second delay matches the flight, so START is reported only once the
                // plane has left the screen.
                delayCall("start",1);

                // changeBtn is created at the end of create, so it exists by the time any click
                // arrives; hiding it stops a plane change during launch.
                changeBtn.setVisible(false);
                moooos.media.playSound("button.mp3");

                moooos.media.stopMusicFadeout("music1.ogg",0.8f);
            }
        });

        if(moooos.useLeaderBoard) {

            ImageButton cupBtn = moooos.createButton("out/cup_btn");
            addOverlayChild(cupBtn);
            cupBtn.setSize(80, 80);
            // Centres the 80-high button on the play button's height: a play button 100 high at y
            // 40 puts the cup at 40 + (100 - 80) / 2 = 50.
            cupBtn.setY(playBtn.getY() + (playBtn.getHeight() - cupBtn.getHeight()) / 2);
            cupBtn.setX(getWidth() - cupBtn.getWidth() - 40);
            cupBtn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    call(LEADERBOARD);
                    moooos.media.playSound("button.mp3");
                }
            });
        }

        if(moooos.useMarketLink) {
            ImageButton storeBtn = moooos.createButton("out/store_btn");
            addOverlayChild(storeBtn);
            storeBtn.setSize(80, 80);
            storeBtn.setY(playBtn.getY() + (playBtn.getHeight() - storeBtn.getHeight()) / 2);
            storeBtn.setX(40);
            storeBtn.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    call(STORE);
                    moooos.media.playSound("button.mp3");
                }
            });
        }

        // Reused clouds keep their positions, so scrolling carries on across screens; only a
        // missing set is generated.
        if(clouds == null) {
            createClouds();
        } else {
            for(Ccoooos cloud : clouds) {
                addChild(cloud);
            }
        }

        createPlaneClip();

        SoundBtn soundBtn = new SoundBtn();
        addOverlayChild(soundBtn);
        soundBtn.setY(title.getY() - soundBtn.getHeight() - 20);
        centerActorX(soundBtn);

        int hiScore = moooos.data.getHiScore();
        // A zero high score hides both the score line and the star total.
        if(hiScore > 0) {
            // The colour int is RGBA8888, so the final ff is full opacity.
            Label hiScoreLabel = Util.createLabel("High Score : " + hiScore,moooos.font3,new Color(0x3b060fff));
            addOverlayChild(hiScoreLabel);
            centerActorX(hiScoreLabel);
            hiScoreLabel.setY(playBtn.getTop() + 70);

            Group starGroup = new Group();
            starGroup.setTransform(false);

            starGroup.addActor(moooos.createImage("star"));
            Label starLabel = Util.createLabel("" + moooos.data.getTotalStars(),moooos.font3,new Color(0x3b060fff));
            starGroup.addActor(starLabel);
            starLabel.setX(40);
            // The star sits at x 0 and the label starts at 40, so the group width runs to the
            // label's right edge and centerActorX centres star and number together.
            starGroup.setWidth(starLabel.getRight());
            centerActorX(starGroup);
            addOverlayChild(starGroup);
            starGroup.setY(playBtn.getTop() + 30);
        }

        setupUpgrades();

    }

    public Array<Ccoooos> getClouds() {
        return clouds;
    }

    private void createPlaneClip() {

        // 0 gives the base plane, 1 the Heli, and any other id gives joooos; null is passed as the
        // constructor argument.
        int id = moooos.data.getSelectedPlaneId();

        if(id == 0) {
            plane = new poooos(null);
        } else if( id == 1) {
            plane = new Heli(null);
        } else {
            plane = new joooos(null);
        }

        // Rotated 90 degrees and placed at the stage centre, the same pose as the previews in
        // PlaneSelect.
        plane.setRotation(90);
        plane.setX(getWidth() / 2);
        plane.setY(getHeight() / 2);

        addChild(plane);
    }


    private void setupUpgrades() {
        changeBtn = moooos.createButton("out/change_btn");
        // Sits 40 right of centre and 15 below the middle, beside the plane placed at the centre.
        changeBtn.setY( getHeight() / 2 - 15 );
        changeBtn.setX( getWidth() / 2 + 40);
        addOverlayChild(changeBtn);

        changeBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                call(SELECT_PLANE);
                moooos.media.playSound("button.mp3");
            }
        });

    }



    private void createClouds() {
        // Each cloud gets a random spot on the stage, shifted left by half its width and up by
        // half its height, and is both added to the stage and kept in clouds so update and other
        // screens can move it.
        clouds = new Array<Ccoooos>();

        int num = 14;

        Ccoooos cloud;

        while(num-- > 0) {
            cloud = new Ccoooos();
            cloud.setPosition(MathUtils.random(0,getWidth()),MathUtils.random(0,getHeight()));
            cloud.moveBy(-cloud.getWidth()/2,cloud.getHeight()/2);
            addChild(cloud);
            clouds.add(cloud);
        }
    }


    @Override
    protected void update(float delta) {
        super.update(delta);

        // trailTime starts at 0, so the first frame already spawns a trail; after that one appears
        // every 0.1 s.
        trailTime -= delta;

        if(trailTime < 0) {
            trailTime = 0.1f;
            MissileTrail trail = poolTrail.obtain();
            // Centred on the plane's x and placed 30 below its y.
            trail.setX(plane.getX() - trail.getWidth() / 2);
            trail.setY(plane.getY() - 30);
            addChild(trail);
            trails.add(trail);
        }

        for(Ccoooos cloud : clouds ) {
            // Each cloud falls by its own height per second, so taller clouds move faster; once
            // its top passes below 0 it is reset and moved back to the top edge.
            cloud.moveBy(0,-delta * cloud.getHeight());
            if(cloud.getTop() < 0) {
                cloud.reset();
                cloud.setY(getHeight());
            }

        }

        // Walked from the end, so dropping a trail does not skip the one after it.
        for(int i = trails.size - 1; i >= 0; i--) {
            MissileTrail trail = trails.get(i);
            // Trails fall at a fixed 300 units per second.
            trail.moveBy(0,-delta * 300);
            if(trail.getTop() < 0) {
                trails.removeValue(trail,true);
            }
        }
    }


    @Override
    public boolean keyDown(int keycode) {
        // Back or Escape on the title screen quits the app and consumes the key; other keys go to
        // the parent.
        if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            Gdx.app.exit();
            return true;
        }
        return super.keyDown(keycode);
    }

    @Override
    protected void onDelayCall(String code) {
        // Only the "start" code from the Play handler is acted on; any other code is ignored.
        if(code.equals("start")) {
            call(START);
        }
    }
}
