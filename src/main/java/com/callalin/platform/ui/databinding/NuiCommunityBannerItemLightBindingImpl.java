/*
 * Implements the banner-item binding by recording which inputs changed in a bitmask and applying
 * only the affected view updates on the next binding pass. Setters and observable-change callbacks
 * OR bits into mDirtyFlags under the instance lock and then request a rebind. executeBindings
 * takes and clears the mask, derives the image URL, drawables, sizes and visibilities from the
 * four inputs, and pushes them to the views. The two ObservableInt inputs are registered as local
 * fields 0 and 1, so a change inside either one also dirties the mask.
 */
package com.callalin.platform.ui.databinding;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ObservableInt;

import com.callalin.platform.ui.BR;
import com.callalin.platform.ui.R;
import com.callalin.platform.ui.community.NUIBannerType;
import com.callalin.platform.ui.community.NUICommunityBindingAdapter;
import com.callalin.platform.ui.community.models.NUICommunityBanner;

public class NuiCommunityBannerItemLightBindingImpl extends NuiCommunityBannerItemLightBinding {

  /**
   * Both are null because the layout has no included layouts and no views that are mapped only by
   * ID.
   */
  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = null;
  }
  // views
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
  // dirty flags
  private long mDirtyFlags = -1L;

  public NuiCommunityBannerItemLightBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private NuiCommunityBannerItemLightBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // In the mapped array, index 0 is the ConstraintLayout root and indices 1 to 3 are the banner
    // image, error image and error text. The value 2 is the number of observable local fields.
    super(bindingComponent, root, 2
        , (android.widget.ImageView) bindings[1]
        , (android.widget.ImageView) bindings[2]
        , (android.widget.TextView) bindings[3]
        );
    // The bound views' tags are cleared and the root tag then links the root to this binding.
    // invalidateAll queues the first full binding pass.
    this.bannerImage.setTag(null);
    this.errorImage.setTag(null);
    this.errorText.setTag(null);
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit meanings are 0x1 mainBannerWidth, 0x2 orientation, 0x4 banner, 0x8 type and 0x10
        // full invalidation. Every input mask in executeBindings includes 0x10, so this one bit
        // reapplies every view.
        mDirtyFlags = 0x10L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Returns true from construction until the first pass, because invalidateAll leaves 0x10
      // set, and again after any setter call or observable change.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Routes a variable by its BR id. An unknown id returns false, and a value of the wrong type
    // fails the cast with ClassCastException.
    boolean variableSet = true;
    if (BR.banner == variableId) {
      setBanner((com.callalin.platform.ui.community.models.NUICommunityBanner) variable);
    }
    else if (BR.mainBannerWidth == variableId) {
      setMainBannerWidth((androidx.databinding.ObservableInt) variable);
    }
    else if (BR.type == variableId) {
      setType((com.callalin.platform.ui.community.NUIBannerType) variable);
    }
    else if (BR.orientation == variableId) {
      setOrientation((androidx.databinding.ObservableInt) variable);
    }
    else {
      variableSet = false;
    }
      return variableSet;
  }

  @Override
  public void setBanner(@Nullable com.callalin.platform.ui.community.models.NUICommunityBanner Banner) {
    this.mBanner = Banner;
    synchronized(this) {
      mDirtyFlags |= 0x4L;
    }
    // The order is store, mark dirty, notify, then request the rebind, so the pass that is
    // scheduled already sees the new banner and its bit.
    notifyPropertyChanged(BR.banner);
    super.requestRebind();
  }
  @Override
  public void setMainBannerWidth(@Nullable androidx.databinding.ObservableInt MainBannerWidth) {
    // updateRegistration moves the change listener from the previous ObservableInt to this one
    // under local field 0, which onFieldChange maps back to bit 0x1.
    updateRegistration(0, MainBannerWidth);
    this.mMainBannerWidth = MainBannerWidth;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(BR.mainBannerWidth);
    super.requestRebind();
  }
  @Override
  public void setType(@Nullable com.callalin.platform.ui.community.NUIBannerType Type) {
    this.mType = Type;
    synchronized(this) {
      mDirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(BR.type);
    super.requestRebind();
  }
  @Override
  public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
    // Registered as local field 1, so calling set() on the held int dirties bit 0x2 without this
    // setter being called again.
    updateRegistration(1, Orientation);
    this.mOrientation = Orientation;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(BR.orientation);
    super.requestRebind();
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Only ids 0 and 1 are registered. Any other id returns false and schedules nothing.
    switch (localFieldId) {
      case 0 :
        return onChangeMainBannerWidth((androidx.databinding.ObservableInt) object, fieldId);
      case 1 :
        return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
    }
    return false;
  }
  private boolean onChangeMainBannerWidth(androidx.databinding.ObservableInt MainBannerWidth, int fieldId) {
    // Only the whole-object notification counts; ObservableInt reports its changes as BR._all. Any
    // other field id leaves the mask unchanged.
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
    if (fieldId == BR._all) {
      synchronized(this) {
        mDirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    // The mask is copied and zeroed under the lock, so a setter that runs during this pass marks
    // its bits for the next pass instead of losing them.
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    NUICommunityBanner banner = mBanner;
    ObservableInt mainBannerWidth = mMainBannerWidth;
    NUIBannerType type = mType;
    ObservableInt orientation = mOrientation;
    boolean bannerIsEmptyBanner = false;
    boolean orientationIsLandscape = false;
    boolean bannerIsNull = false;
    boolean bannerNotNull = false;
    boolean typeMainBanner = false;
    Drawable noBannerDrawable = null;
    Drawable errorDrawable = null;
    java.lang.String dimensionRatio = null;
    int rootWidth = 0;
    float errorImageSize = 0.0F;

    // Mask 0x1e covers banner, orientation, type and full invalidation. A null banner counts as
    // not empty, so only a non-null empty banner gets the default no-banner drawable.
    if ((dirtyFlags & 0x1eL) != 0) {
        if (banner != null) {
            // read banner.isEmptyBanner()
            bannerIsEmptyBanner = banner.isEmptyBanner();
        }
        if (bannerIsEmptyBanner) {
                dirtyFlags |= 0x4000L;
        }
        else {
                dirtyFlags |= 0x2000L;
        }
        // read orientation != null ? orientation.get() : 0
        int orientationVal = orientation != null ? orientation.get() : 0;
        noBannerDrawable = bannerIsEmptyBanner
                ? AppCompatResources.getDrawable(bannerImage.getContext(), R.drawable.bg_community_no_banner_default)
                : null;
        // An orientation value of 2 selects the horizontal image URL through bit 0x400. Any other
        // value, including 0 from a null observable, selects the vertical URL through bit 0x200.
        orientationIsLandscape = orientationVal == 2;
        if ((dirtyFlags & 0x1eL) != 0) {
            if (orientationIsLandscape) {
                    dirtyFlags |= 0x400L;
            }
            else {
                    dirtyFlags |= 0x200L;
            }
        }
        // bannerIsNull is derived under mask 0x1c and bannerNotNull under mask 0x14. These are the
        // same masks as the error-text and error-image blocks that read them.
        if ((dirtyFlags & 0x1cL) != 0) {
            bannerIsNull = banner == null;
            if (bannerIsNull) {
                    dirtyFlags |= 0x100000L;
            }
            else {
                    dirtyFlags |= 0x80000L;
            }
        }
        if ((dirtyFlags & 0x14L) != 0) {
            bannerNotNull = banner != null;
            if (bannerNotNull) {
                    dirtyFlags |= 0x40000L;
            }
            else {
                    dirtyFlags |= 0x20000L;
            }
        }
    }

    // typeMainBanner is false when type is null or anything other than MAIN_BANNER, and that case
    // takes the sub-banner values. Bits above 0x10 record which branch was taken; of these, only
    // 0x100, 0x200 and 0x400 gate reads further down.
    if ((dirtyFlags & 0x1fL) != 0) {
        // read type == NUIBannerType.MAIN_BANNER
        typeMainBanner = type == NUIBannerType.MAIN_BANNER;
        if ((dirtyFlags & 0x18L) != 0) {
            if (typeMainBanner) {
                    dirtyFlags |= 0x4001040L;
            }
            else {
                    dirtyFlags |= 0x2000820L;
            }
        }
        if ((dirtyFlags & 0x19L) != 0) {
            // Bit 0x100 is set only for a main banner, so the observable width is read only when
            // it will actually be used.
            if (typeMainBanner) {
                    dirtyFlags |= 0x100L;
            }
            else {
                    dirtyFlags |= 0x80L;
            }
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            if (typeMainBanner) {
                    dirtyFlags |= 0x10000L;
            }
            else {
                    dirtyFlags |= 0x8000L;
            }
        }
        if ((dirtyFlags & 0x18L) != 0) {
            // A main banner gets ratio 330:146, root width -2 and the main error-image dimension.
            // Otherwise it gets 165:52, -1 and the sub dimension. The values -1 and -2 equal
            // LayoutParams MATCH_PARENT and WRAP_CONTENT.
            dimensionRatio = typeMainBanner ? "330:146" : "165:52";
            rootWidth = typeMainBanner ? -2 : -1;
            errorImageSize = errorImage.getResources().getDimension(typeMainBanner
                    ? R.dimen.community_main_banner_error_image_size
                    : R.dimen.community_sub_banner_error_image_size);
        }
        if ((dirtyFlags & 0x1eL) != 0) {
            errorDrawable = AppCompatResources.getDrawable(bannerImage.getContext(),
                    typeMainBanner ? R.drawable.bg_community_no_event_light : R.drawable.bg_community_no_board_light);
        }
    }

    java.lang.String bannerVerticalImageUrl = null;
    java.lang.String bannerHorizontalImageUrl = null;
    int mainBannerWidthGet = 0;
    // A null banner leaves both URLs null, so setImageUrl receives a null URL along with the two
    // drawables.
    if ((dirtyFlags & 0x200L) != 0 && banner != null) {
        bannerVerticalImageUrl = banner.getVerticalImageUrl();
    }
    if ((dirtyFlags & 0x400L) != 0 && banner != null) {
        bannerHorizontalImageUrl = banner.getHorizontalImageUrl();
    }
    if ((dirtyFlags & 0x100L) != 0 && mainBannerWidth != null) {
        mainBannerWidthGet = mainBannerWidth.get();
    }

    int errorImageVisibility = 0;
    if ((dirtyFlags & 0x14L) != 0) {
        // the error image shows only for an existing but empty banner
        boolean showErrorImage = bannerNotNull && bannerIsEmptyBanner;
        if (showErrorImage) {
                dirtyFlags |= 0x1000000L;
        }
        else {
                dirtyFlags |= 0x800000L;
        }
        errorImageVisibility = showErrorImage ? View.VISIBLE : View.GONE;
    }

    int errorTextVisibility = 0;
    if ((dirtyFlags & 0x1cL) != 0) {
        // the error text shows only for a missing main banner
        boolean showErrorText = bannerIsNull && typeMainBanner;
        if (showErrorText) {
                dirtyFlags |= 0x400000L;
        }
        else {
                dirtyFlags |= 0x200000L;
        }
        errorTextVisibility = showErrorText ? View.VISIBLE : View.GONE;
    }

    int bannerImageWidth = 0;
    if ((dirtyFlags & 0x19L) != 0) {
        // Example: type MAIN_BANNER with the observable holding 320 gives 320. A sub banner always
        // gets -1. A main banner with a null observable gets 0.
        bannerImageWidth = typeMainBanner ? mainBannerWidthGet : -1;
    }
    java.lang.String bannerImageUrl = null;
    if ((dirtyFlags & 0x1eL) != 0) {
        bannerImageUrl = orientationIsLandscape ? bannerHorizontalImageUrl : bannerVerticalImageUrl;
    }

    // Each apply block uses the same mask as the values it reads. So setBanner alone (bit 0x4)
    // reapplies the image URL, the error image and the error text, but leaves widths and ratio
    // untouched.
    if ((dirtyFlags & 0x19L) != 0) {
        NUICommunityBindingAdapter.setWidth(bannerImage, bannerImageWidth);
    }
    if ((dirtyFlags & 0x18L) != 0) {
        NUICommunityBindingAdapter.setConstraintDimensionRatio(bannerImage, dimensionRatio);
        // The error image's width and height both come from one dimension, in pixels as returned
        // by getDimension.
        NUICommunityBindingAdapter.setWidth(errorImage, errorImageSize);
        NUICommunityBindingAdapter.setHeight(errorImage, errorImageSize);
        NUICommunityBindingAdapter.setWidth(mboundView0, rootWidth);
    }
    if ((dirtyFlags & 0x1eL) != 0) {
        NUICommunityBindingAdapter.setImageUrl(bannerImage, bannerImageUrl, noBannerDrawable, errorDrawable);
    }
    if ((dirtyFlags & 0x14L) != 0) {
        errorImage.setVisibility(errorImageVisibility);
    }
    if ((dirtyFlags & 0x1cL) != 0) {
        errorText.setVisibility(errorTextVisibility);
    }
  }
}
