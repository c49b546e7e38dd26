/*
 * Connects one RecyclerRadioAdapter.ViewHolder to its row layout: the constructor looks up five
 * views by id in the row and stores them in the holder's fields, and unbind sets those same fields
 * back to null.
 */
package com.cylanor.android.radio.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cylanor.android.radio.R;

public class RecyclerRadioAdapter$ViewHolder_ViewBinding implements Unbinder {
  private RecyclerRadioAdapter.ViewHolder target;

  public RecyclerRadioAdapter$ViewHolder_ViewBinding(RecyclerRadioAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing from the row or the view
    // found is not of the given class.
    target.cover = Utils.findRequiredViewAsType(source, R.id.imageview, "field 'cover'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.trackname, "field 'title'", TextView.class);
    target.intro = Utils.findRequiredViewAsType(source, R.id.intro, "field 'intro'", TextView.class);
    target.iv_bofang = Utils.findRequiredViewAsType(source, R.id.iv_bofang, "field 'iv_bofang'", ImageView.class);
    target.tv_peopele = Utils.findRequiredViewAsType(source, R.id.tv_peopele, "field 'tv_peopele'", TextView.class);
  }

  @Override
  public void unbind() {
    RecyclerRadioAdapter.ViewHolder target = this.target;
    // A second unbind throws, because target is cleared before the fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cover = null;
    target.title = null;
    target.intro = null;
    target.iv_bofang = null;
    target.tv_peopele = null;
  }
}
