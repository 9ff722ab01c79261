/*
 * Shows the end-of-level popup for a win or a loss on top of GameMainActivity, whose fields it
 * reads and writes directly. On a win, init pauses the game and saves to the GameInfo preferences
 * the best stars and score for the level and the highest unlocked level. It then drives mHandle to
 * light up to three stars. Both outcomes start a frame animation and slide it in from the left.
 * Each button path closes the popup through dismis, which clears the showing flag that init set.
 * The paths replay the level, quit, or move on to the next level, the map screen or the point
 * screen.
 */
package cn.belnenor.lianliankan.action;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import cn.belnenor.lianliankan.GameConstant;
import cn.belnenor.lianliankan.GameMainActivity;
import cn.belnenor.lianliankan.GameMapActivity;
import cn.belnenor.lianliankan.GamePointActivity;
import cn.belnenor.lianliankan.GameUtils;
import cn.belnenor.lianliankan.R;
import cn.belnenor.lianliankan.common.BetterPopupWindow;
import cn.belnenor.lianliankan.common.MySoundUtils;

public class Action_WinOrOver extends BetterPopupWindow implements View.OnClickListener {

    ImageView imageAnim;
    ImageView imageviwe1;
    ImageView imageviwe2;
    ImageView imageviwe3;
    boolean bWin;

    public GameMainActivity gameMainActivity;

    /**
     * These tags are also the message codes mHandle uses for stars one to three, so they must stay
     * apart from any star count init sends.
     */
    private final int TAG_BTN_REPLAY = 1000;
    private final int TAG_BTN_MENU = TAG_BTN_REPLAY + 1;
    private final int TAG_BTN_NEXT = TAG_BTN_REPLAY + 2;

    View v;
    Context context;
    private SharedPreferences share;

    /**
     * Stars earned on a win: timeSprite.iTime integer-divided by 25, so 0–24 gives 0, 50–74 gives
     * 2 and 75 or more gives 3 or more.
     */
    int starnum;

    /**
     * context is cast to GameMainActivity without a check, so it must be one. The parameter v is
     * the anchor handed to the superclass, not the field v, which only onCreate sets and which
     * init reads.
     */
    public Action_WinOrOver(View v, boolean bWin, Context context) {
        super(v);
        this.bWin = bWin;
        this.context = context;
        gameMainActivity = (GameMainActivity) context;
        init();
    }

    @Override
    protected void onCreate() {
        try {
            // Inflates the popwindow layout with no parent, using the anchor's context; on an
            // exception only the stack trace is printed and v stays null.
            LayoutInflater inflater = (LayoutInflater) anchor.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.popwindow, null);
            setContentView(v);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void init() {
        // Raised first so the game sees the popup as showing; in this class only dismis lowers it.
        gameMainActivity.bWinOrOverShow = true;

        ImageView imageLabel = (ImageView) v.findViewById(R.id.imgv_Label);
        imageAnim = (ImageView) v.findViewById(R.id.imgv_Anim);

        share = context.getSharedPreferences("GameInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();

        Button btnReplay = (Button) v.findViewById(R.id.btnReplay);
        btnReplay.setOnClickListener(this);
        btnReplay.setTag(TAG_BTN_REPLAY);

        Button btnMenu = (Button) v.findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(this);
        btnMenu.setTag(TAG_BTN_MENU);

        Button btnNext = (Button) v.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(this);
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setTag(TAG_BTN_NEXT);

        // Star tags 1–3 give each star's position.
        imageviwe1 = (ImageView) v.findViewById(R.id.imgvStart1);
        imageviwe1.setTag(1);
        imageviwe2 = (ImageView) v.findViewById(R.id.imgvStart2);
        imageviwe2.setTag(2);
        imageviwe3 = (ImageView) v.findViewById(R.id.imgvStart3);
        imageviwe3.setTag(3);

        if (bWin) {
            imageAnim.setBackgroundResource(R.anim.animation_win);
            imageLabel.setBackgroundResource(R.drawable.label_win);
            gameMainActivity.bPause = true;

            starnum = gameMainActivity.timeSprite.iTime / 25;
            // maxnum, default 1, is the highest unlocked level; level<n> and levelscore<n> hold
            // the best stars and best score for level n, 0 if none.
            int maxnum = share.getInt("maxnum", 1);
            int oldnum = share.getInt("level" + gameMainActivity.iLevel, 0);
            int oldscore = share.getInt("levelscore" + gameMainActivity.iLevel, 0);

            // Only improvements are written, so a replay with fewer stars or a lower score leaves
            // the stored best alone.
            if (starnum > oldnum) {
                edit.putInt("level" + gameMainActivity.iLevel, starnum);
                edit.commit();
            }
            if (gameMainActivity.iScore > oldscore) {
                edit.putInt("levelscore" + gameMainActivity.iLevel,
                        gameMainActivity.iScore);
                edit.commit();
            }
            // Unlocks the next level on the first win: with maxnum 1 and iLevel 1 it becomes 2;
            // winning level 1 again finds 2 > 1 and leaves it.
            if (maxnum <= gameMainActivity.iLevel) {
                maxnum = gameMainActivity.iLevel + 1;
                edit.putInt("maxnum", maxnum);
                edit.commit();
            }

            // Called only after this win's values have been committed to share.
            GameUtils.remberMaxScore(share);

            btnMenu.setVisibility(View.GONE);
            btnNext.setVisibility(View.VISIBLE);
            // The star count itself is the message code; mHandle's last branch turns it into one
            // message per star.
            mHandle.sendEmptyMessage(starnum);

        } else {

            imageAnim.setBackgroundResource(R.anim.animation_lose);
            imageLabel.setBackgroundResource(R.drawable.label_lose);
            btnMenu.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.GONE);
        }

        // Both anim resources set above must be frame animations, or this cast throws.
        final AnimationDrawable animation = (AnimationDrawable) imageAnim
                .getBackground();
        ViewTreeObserver vto = imageAnim.getViewTreeObserver();
        // AnimationDrawable.start does nothing before the view is attached to a window, so the
        // animation starts on the first pre-draw pass. mFirst stops it from restarting, and
        // returning true lets every frame draw.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            boolean mFirst = true;

            public boolean onPreDraw() {
                if (mFirst) {
                    animation.start();
                    mFirst = false;
                }
                return true;
            }
        });

        // Moves the image from 400 pixels left of its place back to its place over one second.
        TranslateAnimation translateAnimation = new TranslateAnimation(-400, 0,
                0, 0);
        translateAnimation.setDuration(1000);
        imageAnim.startAnimation(translateAnimation);
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons register this listener, so the tag is always one of their Integer
        // tags.
        switch ((Integer) v.getTag()) {
            case TAG_BTN_REPLAY:
                // Replays the same iLevel.
                gameMainActivity.initGameDate(true, true);
                dismis();
                break;
            case TAG_BTN_MENU:
                // Closes the popup and the game screen, then releases its bitmaps and pauses the
                // background track.
                dismis();
                gameMainActivity.finish();
                gameMainActivity.recyleBitmap();
                gameMainActivity.gameConstant.soundUtils.stopBgMusic();
                break;
            case TAG_BTN_NEXT:
                SharedPreferences shared = gameMainActivity
                        .getApplicationContext().getSharedPreferences(
                                "GameInfo", Context.MODE_PRIVATE);
                // Winning level MAXLEVEL or level 16 leads to the map screen instead of to a
                // further level.
                if (gameMainActivity.iLevel == GameConstant.MAXLEVEL
                        || gameMainActivity.iLevel == 16) {

                    gameMainActivity.doEndThing();
                    gameMainActivity.finish();

                    Intent intent = new Intent(context, GameMapActivity.class);
                    context.startActivity(intent);

                    dismis();
                } else {

                    // After level 3, while the Active flag is unset, the player goes to
                    // GamePointActivity with Active=true and the game closes; iLevel is not
                    // advanced on this path.
                    if (gameMainActivity.iLevel == 3
                            && !shared.getBoolean("Active", false)) {
                        Intent intent = new Intent(gameMainActivity,
                                GamePointActivity.class);
                        intent.putExtra("Active", true);
                        gameMainActivity.startActivity(intent);
                        gameMainActivity.finish();
                        dismis();
                    } else {

                        // Otherwise the same activity reloads at the next level number, for
                        // example 5 becomes 6.
                        gameMainActivity.iLevel++;
                        gameMainActivity.initGameDate(true, true);
                        dismis();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stops the slide-in animation on imageAnim.
     */
    private void recycleResources() {
        imageAnim.clearAnimation();
    }

    @Override
    public void dismis() {
        recycleResources();
        if (null != gameMainActivity) {
            gameMainActivity.bWinOrOverShow = false;
        }
        super.dismis();
    }

    // Lights the earned stars one after another; a star count message schedules the per-star messages
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == TAG_BTN_REPLAY) {
                gameMainActivity.gameConstant.soundUtils
                        .playSoundByid(MySoundUtils.SOUND_CLICK, 0);
                imageviwe1.setBackgroundResource(R.drawable.star_yes);
            } else if (msg.what == TAG_BTN_MENU) {
                gameMainActivity.gameConstant.soundUtils
                        .playSoundByid(MySoundUtils.SOUND_CLICK, 0);
                imageviwe2.setBackgroundResource(R.drawable.star_yes);
            } else if (msg.what == TAG_BTN_NEXT) {
                gameMainActivity.gameConstant.soundUtils
                        .playSoundByid(MySoundUtils.SOUND_CLICK, 0);
                imageviwe3.setBackgroundResource(R.drawable.star_yes);
            } else {
                // Example: count 2 sends 1000 at once and 1001 after 500 ms, lighting two stars; 0
                // sends nothing; any count above 3 lights all three.
                if (msg.what > 0)
                    mHandle.sendEmptyMessage(TAG_BTN_REPLAY);
                if (msg.what > 1)
                    mHandle.sendEmptyMessageDelayed(TAG_BTN_MENU, 500);
                if (msg.what > 2)
                    mHandle.sendEmptyMessageDelayed(TAG_BTN_NEXT, 1000);
            }
        }
    };

}
