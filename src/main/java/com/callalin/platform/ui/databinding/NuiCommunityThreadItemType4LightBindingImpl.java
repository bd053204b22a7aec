package com.callalin.platform.ui.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUICommunityBindingAdapter;
import com.callalin.platform.ui.community.models.NUICommunityThread;

/**
 * Concrete binding for nui_community_thread_item_type4_light: the title goes through the
 * headline adapter, the date (epoch seconds) through the date adapter, the author as text.
 */
public class NuiCommunityThreadItemType4LightBindingImpl extends NuiCommunityThreadItemType4LightBinding {

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.threadTitle, 1);
    sViewsWithIds.put(R.id.threadDate, 2);
    sViewsWithIds.put(R.id.author, 3);
  }

  private long mDirtyFlags = 0xffffffffffffffffL;

  public NuiCommunityThreadItemType4LightBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }

  private NuiCommunityThreadItemType4LightBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (TextView) bindings[3], (TextView) bindings[2], (TextView) bindings[1]);
    root.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized (this) {
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    if (BR.thread == variableId) {
      setThread((NUICommunityThread) variable);
    } else if (BR.threadAuthor == variableId) {
      setThreadAuthor((String) variable);
    } else {
      return false;
    }
    return true;
  }

  @Override
  public void setThread(@Nullable NUICommunityThread thread) {
    this.mThread = thread;
    synchronized (this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.thread);
    super.requestRebind();
  }

  @Override
  public void setThreadAuthor(@Nullable String threadAuthor) {
    this.mThreadAuthor = threadAuthor;
    synchronized (this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.threadAuthor);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    final NUICommunityThread thread = mThread;
    // 0x4 is the full invalidate: every view is set again.
    if ((dirtyFlags & 0x5L) != 0) {
      if (thread != null) {
        NUICommunityBindingAdapter.setThreadWithHeadline(threadTitle, thread);
      } else {
        threadTitle.setText(null);
      }
      if (thread != null && thread.getCreateDate() != null) {
        NUICommunityBindingAdapter.setDateText(threadDate, thread.getCreateDate());
      } else {
        threadDate.setText(null);
      }
    }
    if ((dirtyFlags & 0x6L) != 0) {
      author.setText(mThreadAuthor);
    }
  }
}
