/*
 * A base for game tests. boot starts one headless libGDX application, and before each test
 * mockHost replaces GL, graphics, input, net and audio with Mockito mocks and clears the saved
 * preferences. launch and startLevel then run the real moooos frame by frame. press and click feed
 * touches straight into the input processor that the screen installed, and all, shown, find and
 * texts search the screen's three stages to check what it shows. Created music and sounds are kept
 * by file name, so tests can check what played.
 */
package com.quadebex.jeggciausssc;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.boontaran.games.StageGame;
import com.quadebex.jeggciausssc.levels.Level;
import com.quadebex.jeggciausssc.levels.Missile;
import com.quadebex.jeggciausssc.levels.poooos;
import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;

/**
 * Runs the real game under the headless backend, on a mocked GL, and plays it through its own input.
 */
public abstract class GameTest {
    /**
     * Filled by the audio mocks and keyed by file name; an entry is replaced when the same file
     * loads again.
     */
    protected static final Map<String, Music> music = new ConcurrentHashMap<>();
    protected static final Map<String, Sound> sounds = new ConcurrentHashMap<>();
    protected GameServices services;
    protected moooos game;
    protected Level level;
    protected poooos plane;
    private InputProcessor processor;

    @BeforeAll
    static void boot() {
        // Only the first test class starts the backend, since Gdx.app stays set for the rest of
        // the run.
        if (Gdx.app == null) {
            HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
            config.updatesPerSecond = -1;
            // Keeps the tests' saved preferences in a directory of their own.
            config.preferencesDirectory = ".prefs-test/";
            // The backend's listener is an empty adapter; the game under test advances only
            // through game.render calls.
            new HeadlessApplication(new ApplicationAdapter() {
            }, config);
        }
    }

    @BeforeEach
    void mockHost() {
        GL20 gl = mock(GL20.class);
        // Non-zero ids let shader and program creation succeed.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        // shaders compile and link, with no attributes or uniforms to list
        doAnswer(i -> {
            // Writes 1 for compile and link status and 0 for every other query.
            int pname = i.getArgument(1);
            ((IntBuffer) i.getArgument(2)).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), anyInt(), any());
        doAnswer(i -> {
            int pname = i.getArgument(1);
            ((IntBuffer) i.getArgument(2)).put(0, pname == GL20.GL_LINK_STATUS ? 1 : 0);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), anyInt(), any());
        Gdx.gl = Gdx.gl20 = gl;

        Gdx.graphics = mock(Graphics.class);
        when(Gdx.graphics.getWidth()).thenReturn(480);
        when(Gdx.graphics.getHeight()).thenReturn(800);
        // A fixed frame time of 1/60 s matches step, which runs 60 frames for each second asked
        // for.
        when(Gdx.graphics.getDeltaTime()).thenReturn(1 / 60f);

        Gdx.input = mock(Input.class);
        // Captures whatever input processor the screen installs, so key, press and click can call
        // it directly.
        doAnswer(i -> processor = i.getArgument(0)).when(Gdx.input).setInputProcessor(any());
        Gdx.net = mock(Net.class);

        Gdx.audio = mock(Audio.class);
        // Each loaded music file gets its own mock, recorded under its file name, such as
        // music2.ogg, for checks on play and stop.
        when(Gdx.audio.newMusic(any())).thenAnswer(i -> {
            Music m = mock(Music.class);
            music.put(i.<FileHandle>getArgument(0).name(), m);
            return m;
        });
        when(Gdx.audio.newSound(any())).thenAnswer(i -> {
            Sound s = mock(Sound.class);
            sounds.put(i.<FileHandle>getArgument(0).name(), s);
            return s;
        });

        services = mock(GameServices.class);
        // Cleared so each test starts with no high score, stars or unlocked planes; the seed makes
        // random choices repeat from run to run.
        Gdx.app.getPreferences("com.quadebex.jeggciausssc").clear();
        MathUtils.random.setSeed(1);
    }

    /**
     * Starts the game and loads until the title shows.
     */
    protected void launch() {
        game = new moooos(services);
        game.create();
        // Renders until loading has finished and the title is the current screen.
        while (!(game.getScreen() instanceof Intro)) {
            game.render();
        }
    }

    /**
     * Plays from the title into a level.
     */
    protected void startLevel() {
        launch();
        click(find("out/play_btn"));
        // Runs 66 frames before the current screen is taken as the level.
        step(1.1f);
        level = (Level) game.getScreen();
        plane = all(poooos.class).get(0);
    }

    protected Missile missileAt(float x, float y) {
        Missile missile = new Missile(level);
        missile.setPosition(x, y);
        level.addChild(missile);
        // init runs after positioning; with the rotation still 0 and the speed level 0, the
        // missile sets off along +x at 250 units per second.
        missile.init();
        return missile;
    }

    protected void step(float seconds) {
        // Frames are counted by rounding: 0.5 s gives 30 renders and 1.1 s gives 66.
        for (int i = 0; i < Math.round(seconds * 60); i++) {
            game.render();
        }
    }

    protected void key(int keycode) {
        processor.keyDown(keycode);
    }

    protected void click(Actor actor) {
        Vector2 p = press(actor);
        // Releases at the same point, so scene2d click listeners see a full click.
        processor.touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /**
     * Touches the middle of the actor and holds; returns the screen point.
     */
    protected Vector2 press(Actor actor) {
        // Converts the actor's local centre to stage and then to screen coordinates, whose y axis
        // points down; the int casts drop fractions.
        Vector2 p = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(
                new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
        processor.touchDown((int) p.x, (int) p.y, 0, 0);
        return p;
    }

    protected InputProcessor processor() {
        return processor;
    }

    protected Stage stage(String name) {
        try {
            // Reads the named private stage field of StageGame from the current screen; a missing
            // field fails the test.
            Field field = StageGame.class.getDeclaredField(name);
            field.setAccessible(true);
            return (Stage) field.get(game.getScreen());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Every actor of the type on the screen, visible or not.
     */
    protected <T> List<T> all(Class<T> type) {
        List<T> found = new ArrayList<>();
        // The stages are searched in this fixed order, and collect visits each parent before its
        // children, so matches come out in child order within each stage.
        for (String name : new String[]{"background", "world", "overlay"}) {
            collect(stage(name).getRoot(), type, found);
        }
        return found;
    }

    private <T> void collect(Actor actor, Class<T> type, List<T> found) {
        if (type.isInstance(actor)) {
            found.add(type.cast(actor));
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, type, found);
            }
        }
    }

    /**
     * The shown images and buttons of the atlas region, in the order they were added.
     */
    protected List<Actor> shown(String region) {
        List<Actor> found = new ArrayList<>();
        for (Actor actor : all(Actor.class)) {
            // Buttons are matched by their up image; other actor types have no drawable here and
            // are skipped.
            Drawable drawable = actor instanceof Image ? ((Image) actor).getDrawable()
                    : actor instanceof ImageButton ? ((ImageButton) actor).getStyle().imageUp : null;
            if (drawable instanceof TextureRegionDrawable && isShown(actor)
                    && ((TextureAtlas.AtlasRegion) ((TextureRegionDrawable) drawable).getRegion()).name.equals(region)) {
                found.add(actor);
            }
        }
        return found;
    }

    protected Actor find(String region) {
        List<Actor> found = shown(region);
        if (found.isEmpty()) {
            throw new AssertionError("nothing shows " + region);
        }
        return found.get(0);
    }

    protected static boolean isShown(Actor actor) {
        // Walks up to the root; any hidden ancestor hides the actor.
        for (Actor a = actor; a != null; a = a.getParent()) {
            if (!a.isVisible()) {
                return false;
            }
        }
        // An actor that has been removed is not shown, even if every visible flag is set.
        return actor.getStage() != null;
    }

    protected List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (Label label : all(Label.class)) {
            // Labels under hidden parents are left out.
            if (isShown(label)) {
                texts.add(label.getText().toString());
            }
        }
        return texts;
    }
}
