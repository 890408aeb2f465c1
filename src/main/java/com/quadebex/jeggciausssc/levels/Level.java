/*
 * Runs one endless round: a plane steered by an on-screen pad flies through a world that grows in
 * 2000-unit strips whenever the camera nears its filled edge. Stars, bonuses and missiles are
 * spawned just outside the view, and each gets an edge pointer while off-screen. create() builds
 * the world and HUD and enters PLAY, then update() drives each frame. Spawning goes through
 * addChild and removal through removeChild, which keep gameItems, stars, missiles and pointers in
 * step and return objects to their pools. State moves PLAY ⇄ PAUSE, or from PLAY to GAME_OVER,
 * which saves the score and shows the result.
 */
package com.quadebex.jeggciausssc.levels;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.boontaran.MessageListener;
import com.boontaran.games.StageGame;
import com.boontaran.games.Util;
import com.quadebex.jeggciausssc.moooos;
import com.quadebex.jeggciausssc.GameItem;
import com.quadebex.jeggciausssc.SoundBtn;
import com.quadebex.jeggciausssc.levels.ui.GamePad;
import com.quadebex.jeggciausssc.levels.ui.PausedDialog;
import com.quadebex.jeggciausssc.levels.ui.Pointer;
import com.quadebex.jeggciausssc.levels.ui.Result;
import com.quadebex.jeggciausssc.levels.ui.StarCounter;
import com.quadebex.jeggciausssc.levels.ui.TimeCounter;

/**
 * A StageGame screen whose overridden addChild/removeChild keep the item lists and pools
 * consistent with the scene graph.
 */
public class Level extends StageGame{
    /**
     * Static, so it is shared by every Level instance; create tops it up and dispose hands this
     * level's clouds back to it.
     */
    private static Pool<Ccoooos> poolClouds;
    /**
     * Differs from PLAY and PAUSE, so items (for example debris) keep moving, but the PLAY-only
     * logic in update stops.
     */
    private static final int GAME_OVER = 3;
    private static final String TAG = "Level";
    /**
     * Static, set through setTopPadding; it lowers the top panel and shrinks the area where
     * pointers may sit.
     */
    private static float topPadding;
    private GamePad pad;
    private poooos plane;
    private float worldWidth = 2000f,worldHeight = 2000f;
    /**
     * Centre of the starting 2000×2000 world; star and bonus placement compare the plane's offset
     * from it against a 4000-unit limit.
     */
    private Vector2 centerWorld = new Vector2();

    private Array<Ccoooos> clouds;

    /**
     * Edges of the area already filled with clouds; growMap pushes them outward.
     */
    private float boundRight,boundLeft;
    private float boundTop,boundBottom;

    /**
     * Ranges 0–6 and is derived from elapsed time in checkDifficulty.
     */
    private int difficultyLevel = 0;

    private StarCounter starCounter;
    private TimeCounter timeCounter;
    private int collectedStars;

    /**
     * Camera edges in world coordinates, recomputed in each PLAY frame; spawning and isInView rely
     * on them.
     */
    private float camLeft,camRight;
    private float camTop,camBot;

    private float time;
    /**
     * lastTimeInt lets the time counter be redrawn only when the whole-second value changes.
     */
    private int timeInt,lastTimeInt;

    private static final int PAUSE = 2;
    private static final int PLAY = 1;
    private int state;

    /**
     * Each pool below hands out reusable objects; removeChild (or the object itself, for pools
     * passed into the constructor) returns them.
     */
    private Pool<Star> poolStars = new Pool<Star>() {
        @Override
        protected Star newObject() {
            return new Star(Level.this);
        }
    };

    private Pool<Pointer> poolPointer = new Pool<Pointer>() {
        @Override
        protected Pointer newObject() {
            return new Pointer();
        }
    };

    /**
     * The trail receives its own pool, unlike stars and missiles, which removeChild frees.
     */
    private Pool<MissileTrail> poolMissileTrail = new Pool<MissileTrail>(){
        @Override
        protected MissileTrail newObject() {
            return new MissileTrail(poolMissileTrail);
        }
    };

    private Pool<Missile> poolMissile = new Pool<Missile>() {
        @Override
        protected Missile newObject() {
            return new Missile(Level.this);
        }
    };

    private Pool<Missile2> poolMissile2 = new Pool<Missile2>() {
        @Override
        protected Missile2 newObject() {
            return new Missile2(Level.this);
        }
    };

    private Pool<Explosion> poolExplosion = new Pool<Explosion>() {
        @Override
        protected Explosion newObject() {
            return new Explosion(poolExplosion);
        }
    };

    private Pool<StarSplash> poolStarSplash = new Pool<StarSplash>(){
        @Override
        protected StarSplash newObject() {
            return new StarSplash(Level.this,poolStarSplash);
        }
    };

    private Pool<Bonus> poolBonus = new Pool<Bonus>() {
        @Override
        protected Bonus newObject() {
            return new Bonus(Level.this);
        }
    };

    private Pool<Distractor> poolDistractor = new Pool<Distractor>() {
        @Override
        protected Distractor newObject() {
            return new Distractor(Level.this);
        }
    };

    /**
     * Every GameItem added through addChild, in insertion order; updateGameItems and
     * checkCollision walk this list.
     */
    private final Array<GameItem> gameItems;
    private final Array<Star> stars;
    private final Array<Pointer> pointers;
    private final Array<Missile> missiles;
    /**
     * Holds only the clouds of the batch being created, for the overlap test; cleared at the end
     * of createClouds.
     */
    private Array<Ccoooos> tmpClouds = new Array<Ccoooos>();
    /**
     * Reused buffer returned by getTargets; its contents change on the next call.
     */
    private Array<GameItem> tmpTargets;
    private float pointerTime;
    private Result result;
    private Group topPanel;
    /**
     * The first missile of a round is spawned straight above the plane instead of at a random
     * corner.
     */
    private boolean firstMissile = true;

    /**
     * Seconds until the next bonus attempt, redrawn from [bonusItemTimeMin, bonusItemTimeMax] each
     * time it runs out.
     */
    private float bonusItemTime;
    private float bonusItemTimeMin = 14,bonusItemTimeMax = 14;
    /**
     * Weights are set in difficultyChanged; getInt yields the index that picks the bonus or
     * missile type.
     */
    private Randomizer bonusRandomizer = new Randomizer();
    private Randomizer missileRandomizer = new Randomizer();
    private Rectangle tmpRect = new Rectangle();

    public static void setTopPadding(float p){
        topPadding = p;
    }

    /**
     * Does nothing before create has built the panel.
     */
    public void applyTopPadding(){
        if (topPanel != null){
            topPanel.setY(getHeight() - topPanel.getHeight() - topPadding);
        }
    }

    /**
     * Registers a GameItem only once (identity check). Trackable items get a pooled pointer whose
     * mode follows the type: 1 star, 2 missile, 3 bonus type 1, 4 bonus type 2. A repeat call for
     * a registered item skips registration and only reaches super.addChild, which createClouds
     * uses to restack items.
     */
    @Override
    public void addChild(Actor a) {
        if (a instanceof GameItem){
            GameItem item = (GameItem)a;
            if (!gameItems.contains(item,true)) {
                gameItems.add(item);
                if (item instanceof TrackableGameItem){
                    Pointer pointer = poolPointer.obtain();
                    ((TrackableGameItem) item).setPointer(pointer);
                    pointer.setItem((TrackableGameItem)item);
                    pointers.add( pointer);
                    pointer.setVisible(false);
                    addOverlayChild(pointer);
                    pointerTime = 0;
                    if ( item instanceof  Star) {
                        stars.add((Star)item);
                        pointer.setMode(1);
                    }else if ( item instanceof Missile){
                        missiles.add((Missile)item);
                        pointer.setMode(2);
                    }else if ( item instanceof Bonus){
                        Bonus bonus = (Bonus)item;
                        if ( bonus.getType() == 1){
                            pointer.setMode(3);
                        }else if (bonus.getType() == 2){
                            pointer.setMode(4);
                        }
                    }
                }
            }
        }
        super.addChild(a);
    }

    /**
     * Spawns three items 120° apart starting from a random angle, each offset 10 units along its
     * direction and given speed 100 along it. With deg 30 the loop makes d = 270, 150 and 30.
     */
    private void createDistractor(float x,float y){
        float deg = MathUtils.random(360);
        int n = 3;

        for(;n-->0;){

            Distractor distractor = poolDistractor.obtain();
            distractor.setPosition(x,y);

            // n*360 is integer arithmetic, giving exactly 240, 120 and 0.
            float d = deg+n*360/3;
            float vx = 10*MathUtils.cos(d*3.14f/180);
            float vy = 10*MathUtils.sin(d*3.14f/180);

            distractor.moveBy(vx,vy);
            distractor.setVDeg(100,d);

            addChild(distractor);
        }
    }

    /**
     * Takes the pointer off the overlay and the list before returning it to its pool.
     */
    protected void removePointer(Pointer p){
        removeOverlayChild(p);
        pointers.removeValue(p,true);
        poolPointer.free(p);
    }

    /**
     * The pointer is detached first, then the item goes back to the pool of its concrete class.
     * Missile2 is tested inside the Missile branch, so it must come before the plain Missile free.
     * Every GameItem, the plane included, is then dropped from gameItems.
     */
    @Override
    public void removeChild(Actor a) {
        if(a instanceof TrackableGameItem){
            Pointer p = ((TrackableGameItem) a).getPointer();
            if ( p != null) {
                removePointer(p);
                ((TrackableGameItem) a).setPointer(null);
            }
            if ( a instanceof Star) {
                stars.removeValue((Star)a,true);
                poolStars.free((Star) a);
            }else if (a instanceof Missile){
                missiles.removeValue((Missile)a,true);
                if ( a instanceof Missile2)
                    poolMissile2.free((Missile2) a);
                else
                    poolMissile.free((Missile) a);
            }else if (a instanceof Bonus){
                poolBonus.free((Bonus)a);
            }
        }

        if ( a instanceof GameItem) {
            gameItems.removeValue((GameItem) a, true);
            if ( a instanceof  Distractor){
                poolDistractor.free((Distractor) a);
            }
        }

        super.removeChild(a);
    }

    /**
     * Lists distractors first and the plane last, in the shared tmpTargets buffer.
     */
    protected Array<GameItem> getTargets(){
        tmpTargets.clear();
        for (int i=0;i<gameItems.size;i++){
            GameItem item =  gameItems.get(i);
            if (item instanceof Distractor)tmpTargets.add(item);
        }
        tmpTargets.add(plane);
        return tmpTargets;
    }

    protected poooos getPlane(){
        return plane;
    }

    /**
     * Order matters here: clouds are made before the plane exists, so they are not restacked, and
     * the plane is added after them so it draws on top.
     */
    @Override
    protected void create() {

        Image bg = moooos.createImage("bg/level_bg");
        addBackground(bg,true,true);

        boundBottom = 0;
        boundLeft = 0;
        boundRight = worldWidth;
        boundTop = worldHeight;

        // Fills the shared pool with 500 clouds only when fewer than 100 spare ones remain.
        if (poolClouds.getFree() < 100){
            Util.initPool(500,poolClouds);
        }

        Util.initPool(3,poolExplosion);
        Util.initPool(200,poolMissileTrail);

        clouds = new Array<Ccoooos>();

        // 2000×2000 / (400×400) gives 25 clouds, all visible because latest is false.
        createClouds(0,0,worldWidth,worldHeight,false);

        centerWorld.x = worldWidth/2; centerWorld.y = worldHeight/2;

        // Id 0 and 1 pick specific planes; any other id gets joooos.
        int pid = moooos.data.getSelectedPlaneId();
        if (pid == 0)plane= new poooos(this);
        else if (pid == 1) plane = new Heli(this);
        else plane = new joooos(this);
        addChild(plane);
        plane.setPosition(worldWidth/2,worldHeight/2);


        pad = new GamePad();
        addOverlayChild(pad);
        centerActorX(pad);
        pad.setY(80);

        topPanel = new Group();
        topPanel.setTransform(false);
        topPanel.setSize(getWidth(),70);
        addOverlayChild(topPanel);
        topPanel.setY(getHeight() - topPanel.getHeight());
        applyTopPadding();

        starCounter = new StarCounter();
        topPanel.addActor(starCounter);
        starCounter.setX(12);
        starCounter.setY((topPanel.getHeight() - starCounter.getHeight())/2);
        starCounter.setText("0");

        timeCounter = new TimeCounter();
        topPanel.addActor(timeCounter);
        timeCounter.setX(starCounter.getRight() + 12);
        timeCounter.setY((topPanel.getHeight() - timeCounter.getHeight())/2);
        timeCounter.setTime(0);

        SoundBtn soundBtn = new SoundBtn();
        topPanel.addActor(soundBtn);
        soundBtn.setX(getWidth() - soundBtn.getWidth() - 10);
        soundBtn.setY(13);

        result = new Result();
        // Result messages 1, 2 and 3 map to the RETRY, BACK and LEADERBOARD codes.
        result.addListener(new MessageListener() {
            @Override
            protected void receivedMessage(int message, Actor sender) {
                if (message == 1){
                    call(RETRY);
                }else if (message == 2){
                    call(BACK);
                }else if (message == 3){
                    call(LEADERBOARD);
                }
            }
        });

        bonusItemTime = MathUtils.random(bonusItemTimeMin,bonusItemTimeMax);

        // difficultyLevel is still 0 here, so both randomizers start with weights (1,0,0).
        difficultyChanged();

        state = Level.PLAY;
    }

    @Override
    public void dispose() {
        // Returns this level's clouds so the next Level reuses them from the static pool.
        poolClouds.freeAll(clouds);
        super.dispose();
    }

    /**
     * Places 1–3 stars in a band 32–200 units beyond the camera edges on both axes, so they appear
     * off a corner. With camLeft 1000 the left band is x in [800, 968]. When the plane is over
     * 4000 from centre, the band on the side facing the centre is forced. A spot is retried until
     * it is at least 100 units from every existing star.
     */
    private void createStars(){
        int n = MathUtils.random(1,3);

        float dleft = 200;
        float dright = 200;
        float dtop = 200;
        float dbot = 200;

        float md =  168;

        float limx = 4000;
        float limy = 4000;

        for ( ;n-->0 ;){

            float x = 0;
            float y = 0;

            do {
                if ( plane.getX() - centerWorld.x > limx){
                    x = MathUtils.random(camLeft-dleft,camLeft-dleft+md);
                }else if ( plane.getX() - centerWorld.x < -limx){
                    x = MathUtils.random(camRight+dright-md,camRight+dright);
                }else{
                    if ( MathUtils.randomBoolean())
                        x = MathUtils.random(camLeft-dleft,camLeft-dleft+md);
                    else
                        x = MathUtils.random(camRight+dright-md,camRight+dright);
                }

                if ( plane.getY() - centerWorld.y > limy){
                    y = MathUtils.random(camBot-dbot+md,camBot-dbot);
                }else if ( plane.getY() - centerWorld.y < -limy){
                    y = MathUtils.random(camTop + dtop-md,camTop + dtop);
                }else {
                    if ( MathUtils.randomBoolean())
                        y = MathUtils.random(camBot-dbot + md,camBot-dbot);
                    else
                        y = MathUtils.random(camTop + dtop-md,camTop + dtop);
                }

            }while(isStarTooClose(x,y));

            Star star = poolStars.obtain();
            star.setPosition(x,y);
            addChild(star);
        }
    }

    /**
     * Compares squared distances against 100², avoiding a square root; with no stars it returns
     * false.
     */
    private boolean isStarTooClose(float x,float y){
        float dr = 100;
        for (Star star : stars){
            float dx = star.getX() - x;
            float dy = star.getY() - y;
            if ( dx*dx+dy*dy < dr*dr)return true;
        }
        return false;
    }

    /**
     * Cloud count is the rect area over 160000, truncated; a 2000×4000 strip gives 50. Each cloud
     * is centred on a random point and re-rolled until it overlaps none of its own batch. With
     * latest, clouds that land in view are hidden so they do not pop in.
     */
    private void createClouds(float rx,float ry,float width,float height,boolean latest){
        int n = (int)(width*height/(400*400));
        for ( ;n-->0; ){

            Ccoooos cloud = poolClouds.obtain();
            addChild(cloud);

            do {
                cloud.setX(MathUtils.random(width) + rx - cloud.getWidth() / 2);
                cloud.setY(MathUtils.random(height) + ry - cloud.getHeight() / 2 );
            }while(isCloudOverlapped(tmpClouds,cloud));
            clouds.add(cloud);
            tmpClouds.add(cloud);
            if (latest){
                if (isInView(cloud)){
                    cloud.setVisible(false);
                }
            }

        }
        // Game items and the plane are re-added afterwards so they stay above the new clouds.
        tmpClouds.clear();
        // re-add the game items so they are drawn above the new clouds
        for( GameItem gameItem : gameItems) {
            addChild(gameItem);
        }
        if ( plane != null)addChild(plane);
    }

    public boolean isInView(Actor a){
        return isInView(a,0);
    }

    /**
     * Tests the actor's box, widened by r on every side, against the camera edges; r 32 makes an
     * item count as visible until it is 32 units off-screen.
     */
    protected boolean isInView(Actor a,float r){
        return !(a.getRight() + r < camLeft || a.getX() - r > camRight || a.getY() - r  > camTop || a.getTop() + r < camBot);
    }

    /**
     * The test uses the value before the decrement, so after a reset to 2 the check runs on the
     * fourth PLAY frame (2, 1, 0, then -1).
     */
    private int collisionCheckSkip;

    /**
     * Items move in every state except PAUSE. PLAY alone advances time, follows the plane with the
     * camera, grows the map, spawns stars, bonuses and missiles, and checks collisions.
     */
    @Override
    protected void update(float dt) {

        if ( state != PAUSE)updateGameItems(dt);

        if ( state == PLAY) {
            time += dt;

            timeInt = (int) time;
            if (timeInt != lastTimeInt){
                timeCounter.setTime(timeInt);
            }
            lastTimeInt = timeInt;

            bonusItemTime -= dt;
            if (bonusItemTime < 0) {
                bonusItemTime = MathUtils.random(bonusItemTimeMin,bonusItemTimeMax);
                createBonus();
            }

            camera.position.x = plane.getX();
            camera.position.y = plane.getY();

            // Viewport half-sizes are scaled by zoom; an 800-wide viewport at zoom 1 centred at x
            // 1000 gives left 600 and right 1400.
            camBot = camera.position.y - camera.viewportHeight / 2 * camera.zoom;
            camTop = camera.position.y + camera.viewportHeight / 2 * camera.zoom;
            camLeft = camera.position.x - camera.viewportWidth / 2 * camera.zoom;
            camRight = camera.position.x + camera.viewportWidth / 2 * camera.zoom;

            if (pad.isTouched()) {

                float angle = pad.getAngle();
                plane.setTargetAngle(angle);

            }

            // At most one vertical and one horizontal strip are added per frame; later frames add
            // more while the camera is still outside.
            if (camTop > boundTop) {
                growMap(0);
            } else if (camBot < boundBottom) {
                growMap(2);
            }

            if (camLeft < boundLeft) {
                growMap(1);
            } else if (camRight > boundRight) {
                growMap(3);
            }

            // Refills only when one or no stars remain.
            if (stars.size <= 1) {
                createStars();
            }
            checkDifficulty();

            // minMissiles equals the difficulty level, capped at 4.
            if (difficultyLevel == 0){
                minMissiles = 0;
            }else if (difficultyLevel == 1){
                minMissiles = 1;
            }else if (difficultyLevel == 2){
                minMissiles  = 2;
            }else if (difficultyLevel == 3){
                minMissiles  = 3;
            } else{
                minMissiles = 4;
            }

            // Spawns at most one missile per frame until the minimum is met.
            if (missiles.size < minMissiles){
                createMissiles();
            }

            if (collisionCheckSkip-- < 0){
                collisionCheckSkip = 2;
                checkCollision();
            }
        }

    }

    /**
     * Allows only one bonus at a time; the timer has already been reset, so a skipped attempt
     * waits a full interval. Index 0 makes bonus type 1 and index 1 makes type 2, placed like the
     * stars.
     */
    private void createBonus(){
        for (GameItem item : gameItems){
            if (item instanceof Bonus){
                return;
            }
        }

        int type = bonusRandomizer.getInt();
        Bonus bonus = poolBonus.obtain();
        if (type == 0){
            bonus.setType(1);
        }else if (type == 1){
            bonus.setType(2);
        }

        float dleft = 200;
        float dright = 200;
        float dtop = 200;
        float dbot = 200;

        float md =  168;

        float limx = 4000;
        float limy = 4000;

        float x = 0;
        float y = 0;

            do {
                if ( plane.getX() - centerWorld.x > limx){
                    x = MathUtils.random(camLeft-dleft,camLeft-dleft+md);
                }else if ( plane.getX() - centerWorld.x < -limx){
                    x = MathUtils.random(camRight+dright-md,camRight+dright);
                }else{
                    if ( MathUtils.randomBoolean())
                        x = MathUtils.random(camLeft-dleft,camLeft-dleft+md);
                    else
                        x = MathUtils.random(camRight+dright-md,camRight+dright);
                }

                if ( plane.getY() - centerWorld.y > limy){
                    y = MathUtils.random(camBot-dbot+md,camBot-dbot);
                }else if ( plane.getY() - centerWorld.y < -limy){
                    y = MathUtils.random(camTop + dtop-md,camTop + dtop);
                }else {
                    if ( MathUtils.randomBoolean())
                        y = MathUtils.random(camBot-dbot + md,camBot-dbot);
                    else
                        y = MathUtils.random(camTop + dtop-md,camTop + dtop);
                }
            }while(isStarTooClose(x,y));

        bonus.setPosition(x,y);
        addChild(bonus);
    }

    /**
     * Thresholds are in seconds: time 50 gives level 3 and time 160 gives level 5.
     * difficultyChanged runs only on a change.
     */
    private void checkDifficulty(){
        int pdif = difficultyLevel;

        if ( time < 0){
            difficultyLevel = 0;
        }else if (time < 15){
            difficultyLevel = 1;
        }else if (time < 45){
            difficultyLevel = 2;
        }else if (time < 90){
            difficultyLevel = 3;
        }else if (time < 150){
            difficultyLevel = 4;
        }else if (time < 200){
            difficultyLevel = 5;
        }else {
            difficultyLevel = 6;
        }

        if (difficultyLevel != pdif){
            difficultyChanged();
        }
    }

    /**
     * Each branch changes only some settings; the rest keep the values set for earlier levels, so
     * level 4 still uses the 20–40 s bonus interval from level 3.
     */
    private void difficultyChanged(){
        if (difficultyLevel == 0){
            missileRandomizer.setDistribution(1,0,0);
            bonusRandomizer.setDistribution(1,0,0);
        }else if (difficultyLevel == 1){
            bonusItemTimeMin = 15;
            bonusItemTimeMax = 20;
        }else if (difficultyLevel == 2){
            bonusItemTimeMin = 20;
            bonusItemTimeMax = 30;
            bonusRandomizer.setDistribution(3,1,0);
        }else if (difficultyLevel == 3){
            bonusItemTimeMin = 20;
            bonusItemTimeMax = 40;
            bonusRandomizer.setDistribution(1,1,0);
            missileRandomizer.setDistribution(4,1,0);
        }else if (difficultyLevel == 4){
            missileRandomizer.setDistribution(3,2,0);
        }else if (difficultyLevel == 5){
            missileRandomizer.setDistribution(1,1,0);
        }else if (difficultyLevel == 6){
            missileRandomizer.setDistribution(1,3,0);
        }
    }

    private int minMissiles;

    /**
     * No missiles in the first 3 seconds. The spawn point is a random corner band beyond the view,
     * and index 0 or 1 picks the missile class; any other index spawns nothing. Speed is set after
     * addChild and before init.
     */
    private void createMissiles(){

        if ( time < 3) return;

        float dleft = 200;
        float dright = 200;
        float dtop = 200;
        float dbot = 200;

        float md = 168;

        float x,y;
        if ( MathUtils.randomBoolean()) {
            x = MathUtils.random(camLeft - dleft, camLeft - dleft + md);
        }else{
            x = MathUtils.random(camRight + dright - md, camRight + dright);
        }

        if ( MathUtils.randomBoolean()) {
            y = MathUtils.random(camBot - dbot + md, camBot - dbot);
        }else{
            y = MathUtils.random(camTop + dtop - md, camTop + dtop);
        }

        if (firstMissile){
            firstMissile = false;
            x = plane.getX();
            // 100 units above the top edge, directly over the plane.
            y = camTop + 100;
        }

        Missile missile = null;

        int n = missileRandomizer.getInt();
        if ( n == 0){
            missile = poolMissile.obtain();
        }else if ( n == 1){
            missile = poolMissile2.obtain();
        }

        if ( missile!= null) {

            missile.setPosition(x, y);

            // Aims the missile at the plane in degrees; a missile straight above gets about -90°.
            float angle = 180f/3.14f*MathUtils.atan2(plane.getY() - missile.getY(), plane.getX() - missile.getX());
            missile.setRotation(angle);

            addChild(missile);

            if ( difficultyLevel <= 2){
                missile.setSpeedLevel(0);
            }else if (difficultyLevel == 3){
                missile.setSpeedLevel(1);
            }else if (difficultyLevel == 4){
                missile.setSpeedLevel(2);
            }else{
                missile.setSpeedLevel(3);
            }

            missile.init();
        }
    }

    /**
     * Tests each unordered pair once as circles, comparing the squared centre distance with the
     * squared sum of radii. Items removed by an earlier collision have no parent and are skipped.
     */
    private void checkCollision(){
        for (int i=0;i<gameItems.size;i++){
            GameItem gi1 = gameItems.get(i);
            for( int j=i+1;j<gameItems.size;j++){
                GameItem gi2= gameItems.get(j);
                // gi1 was removed by a collision in this pass, so it takes no further pairs.
                if ( gi1.getParent() == null)break;
                if ( gi2.getParent() == null)continue;

                float dx  = gi1.getX() - gi2.getX();
                float dy  = gi1.getY() - gi2.getY();
                float dr  = gi1.getRadius() + gi2.getRadius();

                if ( dr*dr > dx*dx+dy*dy){
                    onCollide(gi1,gi2);
                }
            }
        }
    }

    /**
     * Any contact with the plane goes to planeHit, missiles destroy each other, and a missile and
     * a distractor destroy each other. All other pairs are ignored.
     */
    private void onCollide(GameItem gi1 ,GameItem gi2){

        if ( gi1 == plane){
            planeHit(gi2);
        }else if ( gi2 == plane){
            planeHit(gi1);
        }else if ( gi1 instanceof Missile && gi2 instanceof Missile){
            ((Missile)gi1).explode();
            ((Missile)gi2).explode();
        }else if ( gi1 instanceof Missile && gi2 instanceof Distractor){
            ((Missile)gi1).explode();
            removeChild(gi2);
        }else if ( gi2 instanceof Missile && gi1 instanceof Distractor){
            ((Missile)gi2).explode();
            removeChild(gi1);
        }
    }

    /**
     * A star is removed, counted and splashed. A missile ends the round unless a shield absorbs
     * it, and the shield is then lost. Bonus type 1 grants a shield and type 2 releases three
     * distractors at the bonus position.
     */
    private void planeHit(GameItem item){
        if (item instanceof Star) {

            removeChild(item);
            collectedStars ++;
            starCounter.setText("" + collectedStars);

            addSplash(item.getX(),item.getY());

            moooos.media.playSound("star.mp3");

        }else if ( item instanceof Missile ){

            ((Missile) item).explode();

            if ( !plane.isWithShield()) {
                gameOver();
            } else {
                plane.setShield(false);
            }
        }else if (item instanceof Bonus){

            Bonus bonus = (Bonus) item;

            removeChild(bonus);
            addSplash(item.getX(),item.getY());

            if ( bonus.getType() == 1){
                plane.setShield(true);
            }else if (bonus.getType() == 2){
                createDistractor(item.getX(),item.getY());
            }

            moooos.media.playSound("powerup.mp3");
        }
    }

    /**
     * Acts only from PLAY, so repeated hits do nothing. Each debris piece starts within ±10 of the
     * plane and flies outward at 200 along its offset. The result appears after 0.75 s through
     * onDelayCall.
     */
    private void gameOver(){
        if(state == PLAY){

            state = GAME_OVER;
            removeChild(plane);
            pad.setVisible(false);

            Array<PlaneDebris> debris = plane.getDebris();
            float px,py;
            float vx;
            float rad;

            px = plane.getX();
            py = plane.getY();
            for ( PlaneDebris p : debris){
                p.setPosition(px,py);
                p.moveBy(MathUtils.random(-10f,10f),MathUtils.random(-10f,10f));
                p.setRotation(MathUtils.random(360f));
                addChild(p);
                vx = 200;
                rad = MathUtils.atan2(p.getY() - py,p.getX() - px);
                p.setVRad(vx,rad);
            }

            // Code that reads plane runs only in PLAY, which this round has now left.
            plane = null;

            delayCall("show_result",0.75f);
            moooos.media.stopMusicFadeout("music2.ogg", 0.8f);

        }
    }

    @Override
    protected void onDelayCall(String code) {
        if ( code.equals("show_result") ){
            showGameResult();
        }
    }

    /**
     * BACK and ESCAPE pause with a dialog and are consumed without reaching super. SPACE toggles
     * the pause without a dialog and is then passed on.
     */
    @Override
    public boolean keyDown(int keycode) {
        boolean r = true;
        if ( keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE)
            pauseLevel(true);
        else if ( keycode == Input.Keys.SPACE){
            if ( state == PLAY){
                pauseLevel(false);
            }else resumeLevel();
            r = super.keyDown(keycode);
        }else{
            r = super.keyDown(keycode);
        }
        return r;
    }

    /**
     * Pausing works only from PLAY. Dialog message 1 resumes and closes the dialog, and message 2
     * leaves the level.
     */
    private void pauseLevel(boolean dialog){
        if ( state == PLAY) {
            state = PAUSE;
            moooos.media.stopMusicFadeout("music2.ogg",0.4f);

            if ( dialog) {
                final PausedDialog dg = new PausedDialog();
                addOverlayChild(dg);
                centerActorXY(dg);

                dg.addListener(new MessageListener() {
                    @Override
                    protected void receivedMessage(int message, Actor sender) {

                        if (message == 2) {
                            call(BACK);
                        } else if (message == 1) {
                            resumeLevel();
                            removeOverlayChild(dg);
                        }
                    }
                });
            }
        }
    }

    /**
     * Has an effect only from PAUSE, so it cannot revive a finished round.
     */
    private void resumeLevel(){
        if ( state == PAUSE){
            state = PLAY;
            moooos.media.playMusic("music2.ogg");
        }
    }

    /**
     * Codes passed to call(); the Result dialog's messages 1–3 use the same numbers.
     */
    public static final int RETRY = 1;
    public static final int BACK = 2;
    public static final int LEADERBOARD = 3;
    public static final int SUBMIT_SCORE = 4;

    private void showGameResult(){
        result.setData(collectedStars,timeInt);
        addOverlayChild(result);
        centerActorXY(result);

        // Each star is worth ten seconds: 7 stars and 65 s give 135.
        int score = collectedStars*10 + timeInt;

        moooos.data.setHiScore(score);
        moooos.data.addStars(collectedStars);

        call(SUBMIT_SCORE);
    }

    /**
     * Five particles start within ±10 units of the point and fly outward at 50. An offset of
     * exactly (0,0) gives atan2 of 0, so that particle moves along +x.
     */
    private void addSplash(float x,float y){
        int n = 5;
        for (;n-->0;){
            StarSplash splash = poolStarSplash.obtain();

            splash.setPosition(x,y);
            splash.moveBy(MathUtils.random(-10,10),MathUtils.random(-10,10));
            addChild(splash);
            float rad = MathUtils.atan2(splash.getY() - y,splash.getX() - x);
            splash.setVRad(50,rad);
        }
    }

    /**
     * Directions are 0 top, 1 left, 2 bottom and 3 right. Each adds a 2000-deep strip that spans
     * the current extent on the other axis. From bounds 0..2000, growing the top adds
     * (0,2000,2000×2000) and sets boundTop to 4000; a later left growth adds a 2000×4000 strip.
     */
    private void growMap(int direction){

        float w= 2000,h = 2000;
        float x,y;

        if ( direction == 0){
            x = boundLeft;
            y = boundTop;
            w = boundRight - boundLeft;
            boundTop = y + h;
        }else if (direction == 2){
            x = boundLeft ;
            y = boundBottom - h;
            w = boundRight - boundLeft;
            boundBottom = y;
        }else if (direction == 1){
            x = boundLeft -w;
            y = boundBottom;
            h = boundTop - boundBottom;
            boundLeft = x;
        }else {
            x = boundRight ;
            y = boundBottom;
            h = boundTop - boundBottom;
            boundRight = x + w;
        }
        createClouds(x,y,w,h,true);
    }

    private void updateGameItems(float dt){
        GameItem item;
        for (int i=0;i<gameItems.size;i++){
            item = gameItems.get(i);

            // Applies velocity before the item's own update, scaled by frame time.
            item.moveBy(item.v.x*dt,item.v.y*dt);
            item.update(dt);
        }

        Pointer pointer;
        TrackableGameItem titem;
        for (int j=0;j<pointers.size;j++){
            pointer  = pointers.get(j);
            titem = pointer.getItem();
            // A pointer shows only while its item is more than 32 units outside the view.
            if ( titem != null && !isInView(titem,32)){
                pointer.setVisible(true);

                // pointerTime is zeroed just before the decrement, so with any positive dt the
                // position update below runs every frame.
                pointerTime = 0;

                pointerTime -= dt;
                if (pointerTime < 0){
                    pointerTime = 0.2f;
                    // The item's world position is converted to overlay coordinates so it can be
                    // clamped to the screen.
                    float px = getStageToOverlayX(titem.getX());
                    float py = getStageToOverlayY(titem.getY());
                    updatePointerPos(pointer,px,py);
                    float rad = MathUtils.atan2(py - pointer.getY(),px - pointer.getX());
                    pointer.setDirection(180*rad/3.14f);
                }

            }else{
                pointer.setVisible(false);
            }
        }
    }

    /**
     * Clamps the pointer to a rectangle inset 32 units at the sides and bottom, with its top 80 +
     * topPadding below the screen top. On an 800×480 screen with no padding, x stays in [32,768]
     * and y in [32,400].
     */
    private void updatePointerPos(Pointer p,float x,float y){
        float cx = x;
        float cy = y;

        tmpRect.x = 32;
        tmpRect.y = 32;
        tmpRect.width = getWidth()-64;
        tmpRect.height = getHeight()-32 - 80 - topPadding;

        if ( x < tmpRect.x) cx = tmpRect.x;
        else if (x > tmpRect.x + tmpRect.width) cx = tmpRect.x + tmpRect.width;

        if (y > tmpRect.y + tmpRect.height) cy = tmpRect.y + tmpRect.height;
        else if (y < tmpRect.y) cy = tmpRect.y;

        p.setPosition(cx,cy);
    }

    /**
     * Axis-aligned box overlap; boxes whose edges just touch count as overlapping.
     */
    private boolean isCloudOverlapped(Array<Ccoooos> clouds,Ccoooos cloud){
        for(Ccoooos c : clouds){
            if ( !(c.getRight() < cloud.getX() || c.getX() > cloud.getRight() || c.getTop() < cloud.getY() || c.getY() > cloud.getTop()) )
                return true;
        }
        return false;
    }

    /**
     * Shows an explosion and plays the sound only when visible, but removes the missile in either
     * case.
     */
    public void missileExplode(Missile missile){
        if ( isInView(missile)) {
            addExplosion(missile.getX(), missile.getY());
            moooos.media.playSound("explosion.mp3");
        }
        removeChild(missile);
    }

    private void addExplosion(float x,float y){
        Explosion exp = poolExplosion.obtain();
        exp.setPosition(x,y);
        addChild(exp);
    }

    /**
     * Drops a trail 25 units behind the missile along its heading, centred on that point; at
     * rotation 0 it sits at x - 25.
     */
    public void addMissileTrail(Missile missile){
        MissileTrail trail = poolMissileTrail.obtain();
        float r = 25;
        float rad = missile.getRotation()*3.14f/180;

        float dx = - r * MathUtils.cos(rad) ;
        float dy = - r * MathUtils.sin(rad) ;

        trail.setPosition(missile.getX() + dx - trail.getWidth()/2,missile.getY() + dy - trail.getHeight()/2);
        addChild(trail);
    }

    static{
        // Built once per class load, before any Level is created.
        poolClouds  = new Pool<Ccoooos>(){
            @Override
            protected Ccoooos newObject() {
                return new Ccoooos();
            }
        };
    }

    {
        // Runs before the constructor body, so these lists exist before create or addChild can use
        // them.
        gameItems = new Array<GameItem>();
        stars = new Array<Star>();
        pointers = new Array<Pointer>();
        tmpTargets =new Array<GameItem>();
        missiles = new Array<Missile>();
    }
}
