package com.callalin.platform.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.models.NUICommunityThread;

/**
 * Binding for one type 4 thread row: the thread (title and date) and the author line shown under
 * it. The setters are left to NuiCommunityThreadItemType4LightBindingImpl.
 */
public abstract class NuiCommunityThreadItemType4LightBinding extends ViewDataBinding {
  @NonNull
  public final TextView author;

  @NonNull
  public final TextView threadDate;

  @NonNull
  public final TextView threadTitle;

  @Bindable
  protected NUICommunityThread mThread;

  @Bindable
  protected String mThreadAuthor;

  protected NuiCommunityThreadItemType4LightBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView author, TextView threadDate, TextView threadTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.author = author;
    this.threadDate = threadDate;
    this.threadTitle = threadTitle;
  }

  public abstract void setThread(@Nullable NUICommunityThread thread);

  @Nullable
  public NUICommunityThread getThread() {
    return mThread;
  }

  public abstract void setThreadAuthor(@Nullable String threadAuthor);

  @Nullable
  public String getThreadAuthor() {
    return mThreadAuthor;
  }

  @NonNull
  public static NuiCommunityThreadItemType4LightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return ViewDataBinding.<NuiCommunityThreadItemType4LightBinding>inflateInternal(inflater, R.layout.nui_community_thread_item_type4_light, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static NuiCommunityThreadItemType4LightBinding bind(@NonNull View view) {
    return (NuiCommunityThreadItemType4LightBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.nui_community_thread_item_type4_light);
  }
}
