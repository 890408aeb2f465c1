/*
 * Shows three plane previews side by side and lets the player choose among unlocked ones or spend
 * stars to unlock more. Each preview is a Button group holding the plane actor and its id;
 * clicking one calls selectPlane, which ignores locked planes and otherwise moves the shared
 * selectBox over it and stores the id. Where an out/poooos<id>_data image exists, an UnlockButton
 * with that plane's price appears below the preview, hidden once the plane is unlocked and shown
 * disabled when stars are short. The clouds passed in are added and scrolled as on the title
 * screen, and leaving or unlocking is reported through call with BACK or PLANE_UNLOCKED.
 */
package com.quadebex.jeggciausssc;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.boontaran.games.StageGame;
import com.boontaran.games.Util;
import com.quadebex.jeggciausssc.levels.Ccoooos;
import com.quadebex.jeggciausssc.levels.Heli;
import com.quadebex.jeggciausssc.levels.joooos;
import com.quadebex.jeggciausssc.levels.poooos;

public class PlaneSelect extends StageGame {
    public static final int BACK = 1;
    public static final int PLANE_UNLOCKED = 2;
    /**
     * Star costs: plane 1 costs 75, plane 2 costs 150, and plane 0 costs nothing.
     */
    private static final int PRICE_UNLOCK_PLANE_1 = 75;
    private static final int PRICE_UNLOCK_PLANE_2 = 150;
    private Array<Ccoooos> clouds;
    private Image selectBox;
    /**
     * Filled in id order by create and searched by selectPlane, so all three buttons must be in it
     * before the first selectPlane call.
     */
    private Array<Button> buttons = new Array<Button>();

    public PlaneSelect(Array<Ccoooos> clouds) {
        super();
        this.clouds = clouds;
    }

    @Override
    protected void create() {

        Image bg = moooos.createImage("bg/level_bg");
        addBackground(bg,true,true);

        // Unlike the title screen, this loop reads clouds directly, so the constructor must be
        // given a non-null array.
        for(Ccoooos cloud : clouds) {
            addChild(cloud);
        }

        Image title = moooos.createImage("out/select_plane");
        addOverlayChild(title);
        centerActorX(title);
        title.setY(getHeight() - title.getHeight() - 60);


        ImageButton backBtn = moooos.createButton("out/back_btn");
        addOverlayChild(backBtn);
        centerActorX(backBtn);
        backBtn.setY(40);
        backBtn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                call(BACK);
                moooos.media.playSound("button.mp3");
            }
        });

        // Three previews 160 apart around the horizontal centre, 70 above the vertical centre; ids
        // 0, 1 and 2 from left to right.
        Button planeBtn = createPlaneSelect(0,getWidth() / 2 - 160,getHeight() / 2 + 70);
        buttons.add(planeBtn);
        planeBtn = createPlaneSelect(1, getWidth() / 2, getHeight() / 2 + 70);
        buttons.add(planeBtn);
        planeBtn = createPlaneSelect(2, getWidth() / 2 + 160, getHeight() / 2 + 70);
        buttons.add(planeBtn);

        // Added after the buttons so it draws over them; its position is set by selectPlane,
        // called right away with the stored id.
        selectBox  = moooos.createImage("out/select_box");
        addChild(selectBox);
        // Because selectPlane plays the button sound, opening the screen with an unlocked stored
        // plane also plays it.
        selectPlane(moooos.data.getSelectedPlaneId());

        Group starGroup = new Group();
        starGroup.setTransform(false);

        starGroup.addActor(moooos.createImage("star"));
        Label starLabel = Util.createLabel("" + moooos.data.getTotalStars(),moooos.font3,new Color(0x3b060fff));
        starGroup.addActor(starLabel);
        starLabel.setX(40);
        // Same layout as the title screen: the group width ends at the label so star and number
        // centre together.
        starGroup.setWidth(starLabel.getRight());
        centerActorX(starGroup);
        addOverlayChild(starGroup);
        starGroup.setY(backBtn.getTop() + 30);

    }

    private Button createPlaneSelect(final int id, float x, float y) {
        poooos plane ;

        if(id == 0) {
            plane = new poooos(null);
        } else if( id == 1) {
            plane = new Heli(null);
        } else {
            plane = new joooos(null);
        }

        final Button btn = new Button(id,plane);
        addChild(btn);
        btn.setY(y);
        // Subtracting half the 75 width makes the given x the button's centre.
        btn.setX(x - btn.getWidth() / 2);

        btn.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                selectPlane(id);
            }
        });

        // The info image and unlock button appear only when an atlas region exists for this id; a
        // plane without it gets neither, so it can be selected only if already unlocked.
        if(moooos.getRegion("out/poooos" + id + "_data") != null) {

            Image data = moooos.createImage("out/poooos" + id + "_data");
            addChild(data);
            data.setX(btn.getX() + (btn.getWidth() - data.getWidth()) / 2);
            data.setY(btn.getTop() + 10);

            int price = 0;

            // Any id other than 1 or 2 keeps price 0.
            if(id == 1) {
                price = PRICE_UNLOCK_PLANE_1;
            } else if(id == 2) {
                price = PRICE_UNLOCK_PLANE_2;
            }

            final UnlockButton unlock = new UnlockButton(price);
            addChild(unlock);
            unlock.setX(btn.getX() + (btn.getWidth() - unlock.getWidth()) / 2);
            // Placed 20 below the preview, while the info image sits 10 above it.
            unlock.setY(btn.getY() - unlock.getHeight() - 20);
            unlock.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    unlockPlane(id,unlock);
                }
            });

            // An already unlocked plane keeps its unlock button, only hidden.
            if(moooos.data.isPlaneUnlocked(id)) {
                unlock.setVisible(false);
            }
        }

        return btn;
    }

    private void selectPlane(int id) {
        // Locked planes cannot be chosen: the box stays where it was and nothing is stored.
        if(!moooos.data.isPlaneUnlocked(id)) {
            return;
        }

        Actor btn = null;

        for(Button button : buttons) {
            if(button.id == id) {
                btn = button;
                break;
            }
        }

        // An id with no matching button changes nothing and plays no sound.
        if(btn != null) {
            // Centres the box on the button in both directions.
            selectBox.setX(btn.getX() + (btn.getWidth() - selectBox.getWidth()) / 2);
            selectBox.setY(btn.getY() + (btn.getHeight() - selectBox.getHeight()) / 2);

            moooos.data.setSelectedPlaneId(id);

            moooos.media.playSound("button.mp3");
        }
    }
    private void unlockPlane(int id,UnlockButton button){

        // The star check is the one made when the UnlockButton was built, not a fresh read of the
        // total.
        if(button.isStarsEnough()) {
            moooos.data.unlockPlane(id);
            // Stars are taken by adding the negative price, and the new plane is made the selected
            // one before PLANE_UNLOCKED is reported.
            moooos.data.addStars(-button.getPrice());
            moooos.data.setSelectedPlaneId(id);
            call(PLANE_UNLOCKED);

            moooos.trackEvent("unlock_plane_" + id);

            moooos.media.playSound("button.mp3");
        }

    }

    @Override
    protected void update(float delta) {
        super.update(delta);

        for(Ccoooos cloud : clouds ) {
            // Same scrolling rule as the title screen, so shared clouds keep one pace across
            // screens.
            cloud.moveBy(0,-delta * cloud.getHeight());
            if(cloud.getTop() < 0) {
                cloud.reset();
                cloud.setY(getHeight());
            }

        }
    }

    @Override
    public boolean keyDown(int keycode) {
        // Here Back and Escape return to the previous screen through call(BACK) instead of
        // quitting.
        if(keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
            call(BACK);
            return true;
        }
        return super.keyDown(keycode);
    }

    /**
     * Unlock control showing a star icon and the price; if the price exceeds the star total at
     * construction it swaps the live button for a disabled image, and isStarsEnough reports that
     * swap.
     */
    private static class UnlockButton extends Group {

        private final ImageButton button;
        private Image disableImg;
        private int price;

        public UnlockButton(int price) {
            super();

            setTransform(false);

            this.price = price;

            button = moooos.createButton("out/unlock_btn");
            addActor(button);
            // The group takes the unlock button's size, which the star and label layout below
            // relies on.
            setSize(button.getWidth(),button.getHeight());

            disableImg = moooos.createImage("out/unlock_btn_disable");
            addActor(disableImg);
            disableImg.setVisible(false);

            Image star = moooos.createImage("out/unlock_star");
            addActor(star);
            star.setX(5);
            star.setY( (getHeight() - star.getHeight())/ 2);
            // Star and label are untouchable so taps on them reach the button images beneath.
            star.setTouchable(Touchable.disabled);

            Label label = Util.createLabel("" + price,moooos.font3,new Color(0x5477ff));
            addActor(label);
            label.setX(getWidth() -label.getWidth() - 5);
            // The label is right-aligned with a 5 margin and raised 3 above its centred y.
            label.setY( (getHeight() - label.getHeight()) / 2 + 3);
            label.setTouchable(Touchable.disabled);

            // route events from the children to this group so its own listeners receive them
            addCaptureListener(new EventListener() {
                @Override
                public boolean handle(Event event) {
                    event.setTarget(UnlockButton.this);
                    return true;
                }
            });

            // Checked only here; a later change in the star total does not update this state.
            if(price > moooos.data.getTotalStars()) {
                setDisable();
            }
        }

        public boolean isStarsEnough() {
            // True while the disabled image is hidden, that is, when setDisable never ran.
            return !disableImg.isVisible();
        }

        public int getPrice() {
            return price;
        }

        private void setDisable() {
            button.setVisible(false);
            disableImg.setVisible(true);
        }
    }


    /**
     * Preview tile for one plane; its public id is what selectPlane matches against.
     */
    private static class Button extends Group {

        public int id;

        public Button(int id,Actor plane) {
            super();

            this.id = id;

            setTransform(false);

            // Fixed 75 by 75 tile; the plane is rotated 90 degrees and positioned at the tile
            // centre.
            setSize(75,75);

            addActor(plane);
            plane.setRotation(90);
            plane.setX(getWidth() / 2);
            plane.setY(getHeight() / 2);
        }
    }
}
