package vn.telbevik.app.ui.screen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import vn.telbevik.app.R;

public class LoginActivity_ViewBinding implements Unbinder {
	private LoginActivity target;

	private View copyrightView;
	private View loginButtonView;
	private View forgetPasswordView;

	@UiThread
	public LoginActivity_ViewBinding(LoginActivity target) {
		// Uses the window's decor view as the root, so ids are looked up across the whole window.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public LoginActivity_ViewBinding(final LoginActivity target, View source) {
		this.target = target;

		target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
		target.tilAccount = Utils.findRequiredViewAsType(source, R.id.til_account, "field 'tilAccount'", TextInputLayout.class);
		target.tiedAccount = Utils.findRequiredViewAsType(source, R.id.tied_account, "field 'tiedAccount'", TextInputEditText.class);
		target.tilPassword = Utils.findRequiredViewAsType(source, R.id.til_password, "field 'tilPassword'", TextInputLayout.class);
		target.tiedPassword = Utils.findRequiredViewAsType(source, R.id.tied_password, "field 'tiedPassword'", TextInputEditText.class);
		target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
		View view;
		// One lookup serves both as the tvCopyright field and as the click target for the hotline
		// call; the description names both uses for the message given when the id is missing.
		view = Utils.findRequiredView(source, R.id.tv_copyright, "field 'tvCopyright' and method 'onCallHotlineClick'");
		target.tvCopyright = Utils.castView(view, R.id.tv_copyright, "field 'tvCopyright'", TextView.class);
		copyrightView = view;
		// DebouncingOnClickListener drops rapid repeat taps, on top of the loading checks inside
		// the activity's handlers.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onCallHotlineClick();
			}
		});
		// Views that are needed only for their listeners are still stored, so unbind can remove
		// those listeners.
		view = Utils.findRequiredView(source, R.id.btn_login, "method 'onBtnLoginClick'");
		loginButtonView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onBtnLoginClick();
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_forget_pass, "method 'onForgetPasswordClick'");
		forgetPasswordView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onForgetPasswordClick();
			}
		});
	}

	@Override
	@CallSuper
	public void unbind() {
		LoginActivity target = this.target;
		// A second unbind throws, because the first one already cleared target.
		if (target == null) {
			throw new IllegalStateException("Bindings already cleared.");
		} else {
			this.target = null;

			target.rlContent = null;
			target.tilAccount = null;
			target.tiedAccount = null;
			target.tilPassword = null;
			target.tiedPassword = null;
			target.ivLogo = null;
			target.tvCopyright = null;

            // Removing the listeners stops these views from calling into the activity after
            // unbinding.
            copyrightView.setOnClickListener(null);
            copyrightView = null;
            loginButtonView.setOnClickListener(null);
            loginButtonView = null;
            forgetPasswordView.setOnClickListener(null);
            forgetPasswordView = null;
		}
	}
}
