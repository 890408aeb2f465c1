/*
 * Stand-in for the template library's StageGame, which no registry serves. Written from the game's
 * own calls: a Screen on a fixed 480x800 virtual screen with a background, a world that the camera
 * looks at and an overlay, each a scene2d Stage drawn in that order.
 */
package com.boontaran.games;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class StageGame implements Screen {

    /**
     * Takes the codes that a screen hands on with call().
     */
    public interface Callback {
        void call(int code);
    }

    private static final float WIDTH = 480, HEIGHT = 800;

    protected OrthographicCamera camera;
    private final SpriteBatch batch;
    private final Stage background, world, overlay;
    private final InputMultiplexer input;
    private final Array<DelayCall> delayCalls = new Array<DelayCall>();
    private Callback callback;
    private boolean created;

    public StageGame() {
        batch = new SpriteBatch();
        camera = new OrthographicCamera();
        camera.position.set(WIDTH / 2, HEIGHT / 2, 0);
        background = new Stage(new StretchViewport(WIDTH, HEIGHT), batch);
        world = new Stage(new StretchViewport(WIDTH, HEIGHT, camera), batch);
        overlay = new Stage(new StretchViewport(WIDTH, HEIGHT), batch);

        // the overlay is on top, so it is asked first; keys no stage takes go to keyDown
        input = new InputMultiplexer(overlay, world, new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                return StageGame.this.keyDown(keycode);
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    protected void create() {
    }

    protected void update(float delta) {
    }

    protected void onDelayCall(String code) {
    }

    public boolean keyDown(int keycode) {
        return false;
    }

    protected void call(int code) {
        if (callback != null) {
            callback.call(code);
        }
    }

    /**
     * onDelayCall(code) runs once the given seconds have passed.
     */
    protected void delayCall(String code, float seconds) {
        delayCalls.add(new DelayCall(code, seconds));
    }

    public float getWidth() {
        return WIDTH;
    }

    public float getHeight() {
        return HEIGHT;
    }

    protected void addBackground(Actor actor, boolean fillWidth, boolean fillHeight) {
        if (fillWidth) actor.setWidth(WIDTH);
        if (fillHeight) actor.setHeight(HEIGHT);
        background.addActor(actor);
    }

    public void addChild(Actor actor) {
        world.addActor(actor);
    }

    public void removeChild(Actor actor) {
        actor.remove();
    }

    protected void addOverlayChild(Actor actor) {
        overlay.addActor(actor);
    }

    protected void removeOverlayChild(Actor actor) {
        actor.remove();
    }

    protected void centerActorX(Actor actor) {
        actor.setX((WIDTH - actor.getWidth()) / 2);
    }

    protected void centerActorXY(Actor actor) {
        centerActorX(actor);
        actor.setY((HEIGHT - actor.getHeight()) / 2);
    }

    /**
     * The overlay point where the camera shows the world point x.
     */
    protected float getStageToOverlayX(float x) {
        return (x - camera.position.x) / camera.zoom + WIDTH / 2;
    }

    protected float getStageToOverlayY(float y) {
        return (y - camera.position.y) / camera.zoom + HEIGHT / 2;
    }

    @Override
    public void show() {
        if (!created) {
            created = true;
            create();
        }
        Gdx.input.setInputProcessor(input);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        update(delta);
        background.act(delta);
        world.act(delta);
        overlay.act(delta);

        background.getViewport().apply();
        background.draw();
        world.getViewport().apply();
        world.draw();
        overlay.getViewport().apply();
        overlay.draw();

        // last, so a call that leaves this screen comes after its frame is drawn
        for (int i = delayCalls.size - 1; i >= 0; i--) {
            DelayCall delayCall = delayCalls.get(i);
            delayCall.time -= delta;
            if (delayCall.time <= 0) {
                delayCalls.removeIndex(i);
                onDelayCall(delayCall.code);
            }
        }
    }

    @Override
    public void resize(int width, int height) {
        background.getViewport().update(width, height, true);
        world.getViewport().update(width, height, false);
        overlay.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void dispose() {
        background.dispose();
        world.dispose();
        overlay.dispose();
        batch.dispose();
    }

    private static class DelayCall {
        final String code;
        float time;

        DelayCall(String code, float time) {
            this.code = code;
            this.time = time;
        }
    }
}
