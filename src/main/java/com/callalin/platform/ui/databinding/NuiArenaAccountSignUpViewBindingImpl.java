package com.callalin.platform.ui.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.auth.migration.arena.NUIArenaAccountMigrationBindingAdapterKt;
import com.callalin.platform.ui.auth.migration.arena.viewmodel.NUIArenaSignUpViewModel;
import com.callalin.platform.ui.listener.NUITextViewChangeListener;
import com.callalin.platform.ui.model.NUIError;

/**
 * Concrete binding for nui_arena_account_sign_up_view: the typed email and password go to the view
 * model's change listeners, the create button follows canRequest and the error text follows error.
 */
public class NuiArenaAccountSignUpViewBindingImpl extends NuiArenaAccountSignUpViewBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.titleTextView, 1);
    sViewsWithIds.put(R.id.subTitleTextView, 2);
    sViewsWithIds.put(R.id.emailComponent, 3);
    sViewsWithIds.put(R.id.passwordComponent, 4);
    sViewsWithIds.put(R.id.errorTextView, 5);
    sViewsWithIds.put(R.id.termsNoticeTextView, 6);
    sViewsWithIds.put(R.id.createBtn, 7);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  public NuiArenaAccountSignUpViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }

  private NuiArenaAccountSignUpViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 2
        , (android.widget.Button) bindings[7]
        , NuiCommonInputTextViewBinding.bind((View) bindings[3])
        , (android.widget.TextView) bindings[5]
        , NuiCommonInputTextViewBinding.bind((View) bindings[4])
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[1]
        );
    forwardTextChanges(emailComponent.inputEditText, true);
    forwardTextChanges(passwordComponent.inputEditText, false);
    setRootTag(root);
    invalidateAll();
  }

  private void forwardTextChanges(EditText editText, boolean email) {
    editText.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
      @Override public void afterTextChanged(Editable s) {}

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        NUIArenaSignUpViewModel viewModel = mViewModel;
        if (viewModel == null) return;
        NUITextViewChangeListener listener = email ? viewModel.getEmailTextChangeListener() : viewModel.getPasswordTextChangeListener();
        listener.onTextViewChanged(s);
      }
    });
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (variableId == com.callalin.platform.ui.BR.viewModel
        && (variable == null || variable instanceof NUIArenaSignUpViewModel)) {
      setViewModel((NUIArenaSignUpViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setViewModel(@Nullable NUIArenaSignUpViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    synchronized(this) {
      mDirtyFlags |= 1L << localFieldId;
    }
    return true;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
    NUIArenaSignUpViewModel viewModel = mViewModel;
    ObservableBoolean canRequest = viewModel == null ? null : viewModel.getCanRequest();
    ObservableField<NUIError> error = viewModel == null ? null : viewModel.getError();
    updateRegistration(0, canRequest);
    updateRegistration(1, error);
    createBtn.setEnabled(canRequest != null && canRequest.get());
    NUIError currentError = error == null ? null : error.get();
    NUIArenaAccountMigrationBindingAdapterKt.setErrorMessage(errorTextView,
        currentError == null ? null : currentError.getMessage(), true);
  }
}
