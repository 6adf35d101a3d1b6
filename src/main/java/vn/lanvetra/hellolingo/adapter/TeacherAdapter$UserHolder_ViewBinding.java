/*
 * Attaches the name, avatar, country, online icon, avatar container, rating bar and about-me text
 * of a TeacherAdapter.UserHolder by id when the holder is built. unbind sets all seven fields back
 * to null and throws if it is called again.
 */
package vn.lanvetra.hellolingo.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class TeacherAdapter$UserHolder_ViewBinding implements Unbinder {
  private TeacherAdapter.UserHolder target;

  @UiThread
  public TeacherAdapter$UserHolder_ViewBinding(TeacherAdapter.UserHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatar'", ImageView.class);
    target.country = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'country'", TextView.class);
    target.iconOnline = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'iconOnline'", ImageView.class);
    // The avatar container is found as a plain View because the holder only attaches a click
    // listener to it.
    target.avatarContainer = Utils.findRequiredView(source, R.id.view_avatar, "field 'avatarContainer'");
    target.rating = Utils.findRequiredViewAsType(source, R.id.rb_rating, "field 'rating'", RatingBar.class);
    target.aboutMe = Utils.findRequiredViewAsType(source, R.id.tv_about_me, "field 'aboutMe'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeacherAdapter.UserHolder target = this.target;
    // target is cleared before the fields, so a repeated unbind fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.avatar = null;
    target.country = null;
    target.iconOnline = null;
    target.avatarContainer = null;
    target.rating = null;
    target.aboutMe = null;
  }
}
