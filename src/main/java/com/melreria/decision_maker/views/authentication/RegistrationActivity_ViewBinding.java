/*
 * Binds RegistrationActivity's toolbar field to the view with id toolbar_reg and clears the field
 * again on unbind.
 */
package com.melreria.decision_maker.views.authentication;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melreria.decision_maker.R;

public class RegistrationActivity_ViewBinding implements Unbinder {
  private RegistrationActivity target;

  public RegistrationActivity_ViewBinding(RegistrationActivity target) {
    // Uses the window's decor view as the root in which the toolbar is searched.
    this(target, target.getWindow().getDecorView());
  }

  public RegistrationActivity_ViewBinding(RegistrationActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_reg, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    RegistrationActivity target = this.target;
    // A second unbind throws because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
