/*
 * Builds the main screen in initData: a ViewPager of four fragments tied to a TabLayout, and a
 * play bar that shows the current radio or schedule from the shared XmPlayerManager. initListener
 * wires the search button and the keyboard's search action to search, which opens SearchResultAct
 * with the trimmed text. It also opens CityRadioAct and RadioActivity from their buttons. A player
 * status listener is added in initData and removed in onDestroy. Of its callbacks only the sound
 * switch does anything: it refreshes the play bar.
 */
package com.cylanor.android.radio;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cylanor.android.radio.base.BaseActivity;
import com.cylanor.android.radio.fragment.FragCategory;
import com.cylanor.android.radio.fragment.FragMore;
import com.cylanor.android.radio.fragment.MyMusicFrag;
import com.cylanor.android.radio.fragment.VideoFileFragment;
import com.cylanor.android.radio.ui.CityRadioAct;
import com.cylanor.android.radio.ui.RadioActivity;
import com.cylanor.android.radio.ui.SearchResultAct;
import com.cylanor.android.radio.util.CustomToast;
import com.google.android.material.tabs.TabLayout;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;

/**
 * The main screen after the splash: a search header, the four tabs, and a bar with the radio
 * that plays, which opens the radio's page.
 */
public class MainActivity extends BaseActivity {
    /**
     * The tab titles. Their count also sets the number of pages and the offscreen limit.
     */
    private static final String[] TITLES = {"电台", "音频", "视频", "我的"};
    private EditText et_search;
    private TextView tv_playing;
    private XmPlayerManager mPlayerManager;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_main;
    }

    @Override
    protected void initData() {
        et_search = findViewById(R.id.et_search);
        tv_playing = findViewById(R.id.tv_playing);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // A limit equal to the page count keeps every page's fragment once it has been made, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(TITLES.length);
        // With this behavior only the visible page's fragment is resumed and the others stay
        // started, so onResume work runs only for the shown tab.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls getItem only for a position with no fragment yet.
                // getCount keeps positions in 0 to 3, so default means position 3.
                switch (position) {
                    case 0:
                        return new FragCategory();
                    case 1:
                        return new MyMusicFrag();
                    case 2:
                        return new VideoFileFragment();
                    default:
                        return new FragMore();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        mPlayerManager = XmPlayerManager.getInstance(this);
        mPlayerManager.addPlayerStatusListener(mPlayerStatusListener);
        // The listener reports only later switches, so the sound already playing when the screen
        // opens is shown here once.
        showSound(mPlayerManager.getCurrSound());
    }

    @Override
    protected void initListener() {
        findViewById(R.id.btn_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the search key. Any other action returns false so the
                // editor's default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.btn_city).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, CityRadioAct.class));
            }
        });
        findViewById(R.id.ll_playbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, RadioActivity.class));
            }
        });
    }

    private void search() {
        // Trimmed first, so input of only spaces counts as empty and shows a toast instead of
        // searching, while " abc " is sent as "abc".
        String key = et_search.getText().toString().trim();
        if (key.isEmpty()) {
            CustomToast.INSTANCE.showToast(this, "请输入电台名称");
            return;
        }
        Intent intent = new Intent(this, SearchResultAct.class);
        intent.putExtra(App.SEARCH_KEY, key);
        startActivity(intent);
    }

    private void showSound(PlayableModel sound) {
        // A sound that is neither a Radio nor a Schedule, or null, leaves the bar's text as it
        // was.
        if (sound instanceof Radio) {
            tv_playing.setText(((Radio) sound).getRadioName());
        } else if (sound instanceof Schedule) {
            Schedule schedule = (Schedule) sound;
            // The schedule's related program is read without a check, so a Schedule must carry one
            // here.
            tv_playing.setText(schedule.getRadioName() + " " + schedule.getRelatedProgram().getProgramName());
        }
    }

    private final IXmPlayerStatusListener mPlayerStatusListener = new IXmPlayerStatusListener() {
        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayPause() {
        }

        @Override
        public void onPlayStop() {
        }

        @Override
        public void onSoundPlayComplete() {
        }

        @Override
        public void onSoundPrepared() {
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel) {
            showSound(curModel);
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingStop() {
        }

        @Override
        public void onBufferProgress(int percent) {
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            return false;
        }
    };

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the player manager, which is shared beyond this
        // screen, no longer holds this activity's listener.
        mPlayerManager.removePlayerStatusListener(mPlayerStatusListener);
        super.onDestroy();
    }
}
