/*
 * Connects a mute-list row holder to its views. The constructor looks up the name, avatar, avatar
 * container and delete views in the row by id and stores them in the holder, and unbind clears
 * them again. A lookup fails during construction if the layout lacks the view or the view has the
 * wrong type.
 */
package vn.lanvetra.hellolingo.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import vn.lanvetra.hellolingo.R;

public class MuteUserAdapter$UserHolder_ViewBinding implements Unbinder {
	private MuteUserAdapter.UserHolder target;

	@UiThread
	public MuteUserAdapter$UserHolder_ViewBinding(MuteUserAdapter.UserHolder target, View source) {
		this.target = target;

		target.name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'name'", TextView.class);
		target.avatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'avatar'", ImageView.class);
		target.avatarContainer = Utils.findRequiredView(source, R.id.view_avatar, "field 'avatarContainer'");
		target.viewDelete = Utils.findRequiredView(source, R.id.iv_delete, "field 'viewDelete'");
	}

	@Override
	@CallSuper
	public void unbind() {
		MuteUserAdapter.UserHolder target = this.target;
		// Unbinding is allowed only once, because the target is nulled first and a second call
		// throws.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.name = null;
		target.avatar = null;
		target.avatarContainer = null;
		target.viewDelete = null;
	}
}
