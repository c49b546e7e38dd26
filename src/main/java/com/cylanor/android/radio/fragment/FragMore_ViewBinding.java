/*
 * Connects a FragMore to its layout. The constructor looks up nine views into FragMore's fields
 * and puts a debounced click listener on fourteen views, each forwarding to target.onClick, which
 * tells rows apart by the view passed. unbind clears the fields and listeners so neither side
 * keeps the other, and a second call throws. Some ids, such as ll_llq and rl_loadx5, are looked up
 * twice: once for the field and once for the listener.
 */
package com.cylanor.android.radio.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cylanor.android.radio.R;

/**
 * Binds FragMore's views by id and sends the taps of its fourteen rows to onClick.
 */
public class FragMore_ViewBinding implements Unbinder {
  /**
   * The bound fragment. It is null after unbind, which is how a repeated unbind is detected.
   */
  private FragMore target;

  /**
   * Kept only so unbind can remove the listeners attached here.
   */
  private View viewLlM3u8;
  private View viewLlLlq;
  private View viewLlLlls;
  private View viewLlLiangjie;
  private View viewLlPlaynh;
  private View viewRlShare;
  private View viewRlAbout;
  private View viewRlLoadx5;
  private View viewRlPingjia;
  private View viewRlMyjilu;
  private View viewRlMycollect;
  private View viewRlQchc;
  private View viewRlYjfk;
  private View viewRlChecknew;

  public FragMore_ViewBinding(final FragMore target, View source) {
    this.target = target;

    // Throws IllegalStateException when the id is missing from source or the view has another
    // type. The description string names the field in that message.
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.ll_pj = Utils.findRequiredViewAsType(source, R.id.ll_pj, "field 'll_pj'", LinearLayout.class);
    target.rl_loadx5 = Utils.findRequiredViewAsType(source, R.id.rl_loadx5, "field 'rl_loadx5'", LinearLayout.class);
    target.rl_myjilu = Utils.findRequiredViewAsType(source, R.id.rl_myjilu, "field 'rl_myjilu'", LinearLayout.class);
    target.rl_mycollect = Utils.findRequiredViewAsType(source, R.id.rl_mycollect, "field 'rl_mycollect'", LinearLayout.class);
    target.ll_llq = Utils.findRequiredViewAsType(source, R.id.ll_llq, "field 'll_llq'", LinearLayout.class);
    target.ll_llls = Utils.findRequiredViewAsType(source, R.id.ll_llls, "field 'll_llls'", LinearLayout.class);
    target.ll_playnh = Utils.findRequiredViewAsType(source, R.id.ll_playnh, "field 'll_playnh'", LinearLayout.class);
    target.tv_neihe = Utils.findRequiredViewAsType(source, R.id.tv_neihe, "field 'tv_neihe'", TextView.class);
    // Here the description names the click method instead of a field.
    viewLlM3u8 = Utils.findRequiredView(source, R.id.ll_m3u8, "method 'onClick'");
    // Butterknife's debouncing listener ignores taps on every bound view until the main thread
    // runs the reset posted by the first tap, so a quick double tap reaches onClick once.
    viewLlM3u8.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same id as the ll_llq field. The lookup is repeated to attach the listener.
    viewLlLlq = Utils.findRequiredView(source, R.id.ll_llq, "method 'onClick'");
    viewLlLlq.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewLlLlls = Utils.findRequiredView(source, R.id.ll_llls, "method 'onClick'");
    viewLlLlls.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewLlLiangjie = Utils.findRequiredView(source, R.id.ll_liangjie, "method 'onClick'");
    viewLlLiangjie.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewLlPlaynh = Utils.findRequiredView(source, R.id.ll_playnh, "method 'onClick'");
    viewLlPlaynh.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewRlShare = Utils.findRequiredView(source, R.id.rl_share, "method 'onClick'");
    viewRlShare.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewRlAbout = Utils.findRequiredView(source, R.id.rl_about, "method 'onClick'");
    viewRlAbout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewRlLoadx5 = Utils.findRequiredView(source, R.id.rl_loadx5, "method 'onClick'");
    viewRlLoadx5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewRlPingjia = Utils.findRequiredView(source, R.id.rl_pingjia, "method 'onClick'");
    viewRlPingjia.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewRlMyjilu = Utils.findRequiredView(source, R.id.rl_myjilu, "method 'onClick'");
    viewRlMyjilu.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewRlMycollect = Utils.findRequiredView(source, R.id.rl_mycollect, "method 'onClick'");
    viewRlMycollect.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewRlQchc = Utils.findRequiredView(source, R.id.rl_qchc, "method 'onClick'");
    viewRlQchc.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewRlYjfk = Utils.findRequiredView(source, R.id.rl_yjfk, "method 'onClick'");
    viewRlYjfk.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    viewRlChecknew = Utils.findRequiredView(source, R.id.rl_checknew, "method 'onClick'");
    viewRlChecknew.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copied to a local so the field can be cleared before the rest of the teardown.
    FragMore target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the fragment's references so it holds no views after its layout is released.
    target.tv_title = null;
    target.ll_pj = null;
    target.rl_loadx5 = null;
    target.rl_myjilu = null;
    target.rl_mycollect = null;
    target.ll_llq = null;
    target.ll_llls = null;
    target.ll_playnh = null;
    target.tv_neihe = null;

    // Each listener is detached before its reference is dropped, so a view that outlives the
    // binding no longer calls into the fragment.
    viewLlM3u8.setOnClickListener(null);
    viewLlM3u8 = null;
    viewLlLlq.setOnClickListener(null);
    viewLlLlq = null;
    viewLlLlls.setOnClickListener(null);
    viewLlLlls = null;
    viewLlLiangjie.setOnClickListener(null);
    viewLlLiangjie = null;
    viewLlPlaynh.setOnClickListener(null);
    viewLlPlaynh = null;
    viewRlShare.setOnClickListener(null);
    viewRlShare = null;
    viewRlAbout.setOnClickListener(null);
    viewRlAbout = null;
    viewRlLoadx5.setOnClickListener(null);
    viewRlLoadx5 = null;
    viewRlPingjia.setOnClickListener(null);
    viewRlPingjia = null;
    viewRlMyjilu.setOnClickListener(null);
    viewRlMyjilu = null;
    viewRlMycollect.setOnClickListener(null);
    viewRlMycollect = null;
    viewRlQchc.setOnClickListener(null);
    viewRlQchc = null;
    viewRlYjfk.setOnClickListener(null);
    viewRlYjfk = null;
    viewRlChecknew.setOnClickListener(null);
    viewRlChecknew = null;
  }
}
