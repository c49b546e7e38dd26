/*
 * Connects MyMusicFrag's annotated fields and click handler to the views under one layout root,
 * and can later undo that. The constructor looks up each id, requiring the view to exist and have
 * the declared type. iv_play, btn_last and btn_next each get a debouncing listener that forwards
 * to target.onClick. Those three views are kept so unbind can detach their listeners. unbind
 * clears every bound field and may run only once.
 */
package com.cylanor.android.radio.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanor.android.radio.R;
import com.cylanor.android.radio.music.ClearEditText;
import com.cylanor.android.radio.music.SideBar;

public class MyMusicFrag_ViewBinding implements Unbinder {
  private MyMusicFrag target;

  /**
   * Kept only so unbind can remove its listener.
   */
  private View viewBtnLast;

  private View viewIvPlay;

  private View viewBtnNext;

  public MyMusicFrag_ViewBinding(final MyMusicFrag target, View source) {
    this.target = target;

    // Reused for the three views that receive click listeners.
    View view;
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.tv_nodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
    target.tv_load = Utils.findRequiredViewAsType(source, R.id.tv_load, "field 'tv_load'", TextView.class);
    // iv_play is both a field and a click target, so it is found untyped first and then cast for
    // the field.
    view = Utils.findRequiredView(source, R.id.iv_play, "field 'iv_play' and method 'onClick'");
    target.iv_play = Utils.castView(view, R.id.iv_play, "field 'iv_play'", ImageView.class);
    viewIvPlay = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ll_nodata = Utils.findRequiredViewAsType(source, R.id.ll_nodata, "field 'll_nodata'", LinearLayout.class);
    target.ll_content = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'll_content'", LinearLayout.class);
    target.musicSeekBar = Utils.findRequiredViewAsType(source, R.id.music_seekbar, "field 'musicSeekBar'", SeekBar.class);
    target.seekBarMax = Utils.findRequiredViewAsType(source, R.id.maxprogress, "field 'seekBarMax'", TextView.class);
    target.seekBarCurrent = Utils.findRequiredViewAsType(source, R.id.current, "field 'seekBarCurrent'", TextView.class);
    target.musicName = Utils.findRequiredViewAsType(source, R.id.music_name, "field 'musicName'", TextView.class);
    target.sideBar = Utils.findRequiredViewAsType(source, R.id.sidrbar, "field 'sideBar'", SideBar.class);
    target.dialog = Utils.findRequiredViewAsType(source, R.id.dialog, "field 'dialog'", TextView.class);
    target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.filter_edit, "field 'mClearEditText'", ClearEditText.class);
    target.lv_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lv_list'", ListView.class);
    // btn_last has no field in the fragment, so only its view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_last, "method 'onClick'");
    viewBtnLast = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_next, "method 'onClick'");
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MyMusicFrag target = this.target;
    // target is cleared first, so a second unbind sees null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding views of a layout being torn down.
    target.tv_title = null;
    target.tv_nodata = null;
    target.tv_load = null;
    target.iv_play = null;
    target.ll_nodata = null;
    target.ll_content = null;
    target.musicSeekBar = null;
    target.seekBarMax = null;
    target.seekBarCurrent = null;
    target.musicName = null;
    target.sideBar = null;
    target.dialog = null;
    target.mClearEditText = null;
    target.lv_list = null;

    // Detaching the listeners stops the views from keeping references to the fragment.
    viewIvPlay.setOnClickListener(null);
    viewIvPlay = null;
    viewBtnLast.setOnClickListener(null);
    viewBtnLast = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
