/*
 * Keeps direct references to the views of the alarm details layout so callers can use them without
 * repeated lookups. Both inflate overloads build the view tree from
 * R.layout.fragment_alarm_details and pass its root to bind. bind finds each required child by id
 * in a fixed order, wraps the two included sections in their own binding objects, and only then
 * calls the private constructor. Because the constructor is only called from bind, every public
 * field is set once and is non-null for the life of the object. A missing id stops binding with a
 * NullPointerException that names the first id not found.
 */
package com.calvodex.firewall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.calvodex.firewall.R;
import com.calvodex.firewall.utils.layout_utils.views.ExpandableTextView;

public final class FragmentAlarmDetailsBinding implements ViewBinding {
  /**
   * Top of the inflated tree; bind casts the view it receives to CoordinatorLayout, so a layout
   * whose root element is any other class fails there with a ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout FrameDataList;

  @NonNull
  public final LinearLayout FrameFirewall;

  @NonNull
  public final LinearLayout FrameLoader;

  @NonNull
  public final LinearLayout additionalData;

  @NonNull
  public final LinearLayout additionalDataContainer;

  @NonNull
  public final ImageView additionalDataDropdown;

  @NonNull
  public final LinearLayout additionalTitleContainer;

  @NonNull
  public final TextView alarmCategory;

  @NonNull
  public final LinearLayout alarmDetailMainLayout;

  @NonNull
  public final TextView alarmSeverity;

  @NonNull
  public final TextView alarmTechnician;

  @NonNull
  public final TextView alarmTime;

  /**
   * Typed as the project's ExpandableTextView, so the lookup in bind casts to that class and
   * throws if the layout declares a different view under this id.
   */
  @NonNull
  public final ExpandableTextView alertMessage;

  @NonNull
  public final LinearLayout btnAddNote;

  @NonNull
  public final ImageView btnAddNoteImage;

  @NonNull
  public final TextView btnAddNoteText;

  @NonNull
  public final LinearLayout btnDelete;

  @NonNull
  public final ImageView btnDeleteImage;

  @NonNull
  public final TextView btnDeleteText;

  @NonNull
  public final ConstraintLayout btnGroup;

  @NonNull
  public final ImageView btnOpenLinked;

  @NonNull
  public final TextView categoryLabel;

  /**
   * Holds the nested binding object for the included error section, not the raw included view;
   * bind builds it from the view found under R.id.common_error.
   */
  @NonNull
  public final CommonErrorInfoLayoutBinding commonError;

  /**
   * Nested binding for the included loading section, built in bind the same way as commonError.
   */
  @NonNull
  public final CommonLoadingLayoutBinding commonLoader;

  @NonNull
  public final NestedScrollView content;

  @NonNull
  public final TextView criteria;

  @NonNull
  public final TextView criticality;

  @NonNull
  public final LinearLayout dataList;

  @NonNull
  public final TextView dataListEmptyView;

  @NonNull
  public final TextView dateNTime;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final TextView lastTriggered;

  @NonNull
  public final ExpandableTextView message;

  @NonNull
  public final TextView notificationStatus;

  @NonNull
  public final TextView profileName;

  @NonNull
  public final TextView queryInterval;

  @NonNull
  public final TextView reportType;

  @NonNull
  public final TextView selectedDevices;

  @NonNull
  public final TextView source;

  /**
   * Held as a plain View, so any view class declared under this id satisfies bind, and
   * type-specific methods need a cast.
   */
  @NonNull
  public final View statusColor;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final SwipeRefreshLayout swipe2Refresh;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView threshold;

  @NonNull
  public final TextView thresholdValue;

  @NonNull
  public final LinearLayout toBeHidden;

  /**
   * Private, so bind is the only way in; it receives views already checked for null and stores
   * them without further validation.
   */
  private FragmentAlarmDetailsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout FrameDataList, @NonNull LinearLayout FrameFirewall,
      @NonNull LinearLayout FrameLoader, @NonNull LinearLayout additionalData,
      @NonNull LinearLayout additionalDataContainer, @NonNull ImageView additionalDataDropdown,
      @NonNull LinearLayout additionalTitleContainer, @NonNull TextView alarmCategory,
      @NonNull LinearLayout alarmDetailMainLayout, @NonNull TextView alarmSeverity,
      @NonNull TextView alarmTechnician, @NonNull TextView alarmTime,
      @NonNull ExpandableTextView alertMessage, @NonNull LinearLayout btnAddNote,
      @NonNull ImageView btnAddNoteImage, @NonNull TextView btnAddNoteText,
      @NonNull LinearLayout btnDelete, @NonNull ImageView btnDeleteImage,
      @NonNull TextView btnDeleteText, @NonNull ConstraintLayout btnGroup,
      @NonNull ImageView btnOpenLinked, @NonNull TextView categoryLabel,
      @NonNull CommonErrorInfoLayoutBinding commonError,
      @NonNull CommonLoadingLayoutBinding commonLoader, @NonNull NestedScrollView content,
      @NonNull TextView criteria, @NonNull TextView criticality, @NonNull LinearLayout dataList,
      @NonNull TextView dataListEmptyView, @NonNull TextView dateNTime,
      @NonNull FloatingActionButton fab, @NonNull TextView lastTriggered,
      @NonNull ExpandableTextView message, @NonNull TextView notificationStatus,
      @NonNull TextView profileName, @NonNull TextView queryInterval, @NonNull TextView reportType,
      @NonNull TextView selectedDevices, @NonNull TextView source, @NonNull View statusColor,
      @NonNull TextView statusLabel, @NonNull SwipeRefreshLayout swipe2Refresh,
      @NonNull TabLayout tabs, @NonNull TextView threshold, @NonNull TextView thresholdValue,
      @NonNull LinearLayout toBeHidden) {
    // Parameters map one-to-one onto fields of the same name. Reordering the parameter list needs
    // the same change in the call at the end of bind, because many neighbouring parameters share a
    // type and a swap would still compile.
    this.rootView = rootView;
    this.FrameDataList = FrameDataList;
    this.FrameFirewall = FrameFirewall;
    this.FrameLoader = FrameLoader;
    this.additionalData = additionalData;
    this.additionalDataContainer = additionalDataContainer;
    this.additionalDataDropdown = additionalDataDropdown;
    this.additionalTitleContainer = additionalTitleContainer;
    this.alarmCategory = alarmCategory;
    this.alarmDetailMainLayout = alarmDetailMainLayout;
    this.alarmSeverity = alarmSeverity;
    this.alarmTechnician = alarmTechnician;
    this.alarmTime = alarmTime;
    this.alertMessage = alertMessage;
    this.btnAddNote = btnAddNote;
    this.btnAddNoteImage = btnAddNoteImage;
    this.btnAddNoteText = btnAddNoteText;
    this.btnDelete = btnDelete;
    this.btnDeleteImage = btnDeleteImage;
    this.btnDeleteText = btnDeleteText;
    this.btnGroup = btnGroup;
    this.btnOpenLinked = btnOpenLinked;
    this.categoryLabel = categoryLabel;
    this.commonError = commonError;
    this.commonLoader = commonLoader;
    this.content = content;
    this.criteria = criteria;
    this.criticality = criticality;
    this.dataList = dataList;
    this.dataListEmptyView = dataListEmptyView;
    this.dateNTime = dateNTime;
    this.fab = fab;
    this.lastTriggered = lastTriggered;
    this.message = message;
    this.notificationStatus = notificationStatus;
    this.profileName = profileName;
    this.queryInterval = queryInterval;
    this.reportType = reportType;
    this.selectedDevices = selectedDevices;
    this.source = source;
    this.statusColor = statusColor;
    this.statusLabel = statusLabel;
    this.swipe2Refresh = swipe2Refresh;
    this.tabs = tabs;
    this.threshold = threshold;
    this.thresholdValue = thresholdValue;
    this.toBeHidden = toBeHidden;
  }

  /**
   * Returns the same view that bind received, with the narrower CoordinatorLayout return type that
   * the ViewBinding interface allows.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_* attributes on the root element are not turned into
   * LayoutParams and nothing is attached.
   */
  @NonNull
  public static FragmentAlarmDetailsBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because the attach step
   * calls parent.addView directly.
   */
  @NonNull
  public static FragmentAlarmDetailsBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater is always told not to attach, so the parent is used only to create LayoutParams
    // for the root element; the attach happens by hand on the next lines.
    final View root = inflater.inflate(R.layout.fragment_alarm_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding straight after inflation means a layout that lacks any required id fails here, not
    // later on first field access.
    return bind(root);
  }

  /**
   * Works on any view whose subtree has all the required ids under a CoordinatorLayout root, not
   * only on one produced by inflate in this class.
   */
  @NonNull
  public static FragmentAlarmDetailsBinding bind(@NonNull final View rootView) {
    // Set just before each lookup, so after a break it still holds the id of the view that was
    // missing; the error path reads it to build the message.
    int id;
    // Labelled block: each failed lookup breaks out to the error path below, and the return at the
    // end of the block is reached only when every lookup has succeeded.
    missingId: {
      id = R.id.Frame_data_list;
      // findChildViewById looks the id up below rootView. Assigning the result to a typed local
      // casts it, so a view with the right id but an incompatible class throws ClassCastException
      // instead of breaking out.
      final FrameLayout FrameDataList = ViewBindings.findChildViewById(rootView, id);
      if (FrameDataList == null) {
        break missingId;
      }

      id = R.id.Frame_Firewall;
      final LinearLayout FrameFirewall = ViewBindings.findChildViewById(rootView, id);
      if (FrameFirewall == null) {
        break missingId;
      }

      id = R.id.Frame_loader;
      final LinearLayout FrameLoader = ViewBindings.findChildViewById(rootView, id);
      if (FrameLoader == null) {
        break missingId;
      }

      id = R.id.additional_data;
      final LinearLayout additionalData = ViewBindings.findChildViewById(rootView, id);
      if (additionalData == null) {
        break missingId;
      }

      id = R.id.additional_data_container;
      final LinearLayout additionalDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (additionalDataContainer == null) {
        break missingId;
      }

      id = R.id.additional_data_dropdown;
      final ImageView additionalDataDropdown = ViewBindings.findChildViewById(rootView, id);
      if (additionalDataDropdown == null) {
        break missingId;
      }

      id = R.id.additional_title_container;
      final LinearLayout additionalTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (additionalTitleContainer == null) {
        break missingId;
      }

      // Lookups run in this order and stop at the first failure. For example, if both
      // alarm_category and fab are absent, id is R.id.alarm_category when the block exits, the fab
      // lookup never runs, and only alarm_category appears in the message.
      id = R.id.alarm_category;
      final TextView alarmCategory = ViewBindings.findChildViewById(rootView, id);
      if (alarmCategory == null) {
        break missingId;
      }

      id = R.id.alarmDetail_mainLayout;
      final LinearLayout alarmDetailMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (alarmDetailMainLayout == null) {
        break missingId;
      }

      id = R.id.alarm_severity;
      final TextView alarmSeverity = ViewBindings.findChildViewById(rootView, id);
      if (alarmSeverity == null) {
        break missingId;
      }

      id = R.id.alarm_technician;
      final TextView alarmTechnician = ViewBindings.findChildViewById(rootView, id);
      if (alarmTechnician == null) {
        break missingId;
      }

      id = R.id.alarm_time;
      final TextView alarmTime = ViewBindings.findChildViewById(rootView, id);
      if (alarmTime == null) {
        break missingId;
      }

      // The two ExpandableTextView lookups, this one and the one for message, depend on the layout
      // declaring that exact class or a subclass under these ids.
      id = R.id.alert_message;
      final ExpandableTextView alertMessage = ViewBindings.findChildViewById(rootView, id);
      if (alertMessage == null) {
        break missingId;
      }

      id = R.id.btn_add_note;
      final LinearLayout btnAddNote = ViewBindings.findChildViewById(rootView, id);
      if (btnAddNote == null) {
        break missingId;
      }

      id = R.id.btn_add_note_image;
      final ImageView btnAddNoteImage = ViewBindings.findChildViewById(rootView, id);
      if (btnAddNoteImage == null) {
        break missingId;
      }

      id = R.id.btn_add_note_text;
      final TextView btnAddNoteText = ViewBindings.findChildViewById(rootView, id);
      if (btnAddNoteText == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      final LinearLayout btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btn_delete_image;
      final ImageView btnDeleteImage = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteImage == null) {
        break missingId;
      }

      id = R.id.btn_delete_text;
      final TextView btnDeleteText = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteText == null) {
        break missingId;
      }

      id = R.id.btn_group;
      final ConstraintLayout btnGroup = ViewBindings.findChildViewById(rootView, id);
      if (btnGroup == null) {
        break missingId;
      }

      id = R.id.btn_open_linked;
      final ImageView btnOpenLinked = ViewBindings.findChildViewById(rootView, id);
      if (btnOpenLinked == null) {
        break missingId;
      }

      id = R.id.category_label;
      final TextView categoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (categoryLabel == null) {
        break missingId;
      }

      // The included error section is found as a plain View and then handed to
      // CommonErrorInfoLayoutBinding.bind, so the stored field exposes that section's own views.
      id = R.id.common_error;
      final View commonError = ViewBindings.findChildViewById(rootView, id);
      if (commonError == null) {
        break missingId;
      }
      // The nested bind runs only after the null check, so it always receives a non-null view. Any
      // exception it throws leaves this method before the remaining lookups.
      final CommonErrorInfoLayoutBinding binding_commonError = CommonErrorInfoLayoutBinding.bind(commonError);

      // Same pattern as the error section: find the included container, stop if it is absent, then
      // wrap it in its own binding.
      id = R.id.common_loader;
      final View commonLoader = ViewBindings.findChildViewById(rootView, id);
      if (commonLoader == null) {
        break missingId;
      }
      final CommonLoadingLayoutBinding binding_commonLoader = CommonLoadingLayoutBinding.bind(commonLoader);

      // Declared as NestedScrollView; the cast on assignment requires the layout to use that class
      // or a subclass under R.id.content.
      id = R.id.content;
      final NestedScrollView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.criteria;
      final TextView criteria = ViewBindings.findChildViewById(rootView, id);
      if (criteria == null) {
        break missingId;
      }

      id = R.id.criticality;
      final TextView criticality = ViewBindings.findChildViewById(rootView, id);
      if (criticality == null) {
        break missingId;
      }

      id = R.id.data_list;
      final LinearLayout dataList = ViewBindings.findChildViewById(rootView, id);
      if (dataList == null) {
        break missingId;
      }

      id = R.id.data_list_empty_view;
      final TextView dataListEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (dataListEmptyView == null) {
        break missingId;
      }

      id = R.id.date_n_time;
      final TextView dateNTime = ViewBindings.findChildViewById(rootView, id);
      if (dateNTime == null) {
        break missingId;
      }

      id = R.id.fab;
      final FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.last_triggered;
      final TextView lastTriggered = ViewBindings.findChildViewById(rootView, id);
      if (lastTriggered == null) {
        break missingId;
      }

      id = R.id.message;
      final ExpandableTextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.notification_status;
      final TextView notificationStatus = ViewBindings.findChildViewById(rootView, id);
      if (notificationStatus == null) {
        break missingId;
      }

      id = R.id.profile_name;
      final TextView profileName = ViewBindings.findChildViewById(rootView, id);
      if (profileName == null) {
        break missingId;
      }

      id = R.id.query_interval;
      final TextView queryInterval = ViewBindings.findChildViewById(rootView, id);
      if (queryInterval == null) {
        break missingId;
      }

      id = R.id.report_type;
      final TextView reportType = ViewBindings.findChildViewById(rootView, id);
      if (reportType == null) {
        break missingId;
      }

      id = R.id.selected_devices;
      final TextView selectedDevices = ViewBindings.findChildViewById(rootView, id);
      if (selectedDevices == null) {
        break missingId;
      }

      id = R.id.source;
      final TextView source = ViewBindings.findChildViewById(rootView, id);
      if (source == null) {
        break missingId;
      }

      // Looked up as a plain View, so unlike the typed lookups around it this one cannot fail on
      // class, only on absence.
      id = R.id.status_color;
      final View statusColor = ViewBindings.findChildViewById(rootView, id);
      if (statusColor == null) {
        break missingId;
      }

      id = R.id.status_label;
      final TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.swipe_2_refresh;
      final SwipeRefreshLayout swipe2Refresh = ViewBindings.findChildViewById(rootView, id);
      if (swipe2Refresh == null) {
        break missingId;
      }

      id = R.id.tabs;
      final TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.threshold;
      final TextView threshold = ViewBindings.findChildViewById(rootView, id);
      if (threshold == null) {
        break missingId;
      }

      id = R.id.threshold_value;
      final TextView thresholdValue = ViewBindings.findChildViewById(rootView, id);
      if (thresholdValue == null) {
        break missingId;
      }

      // Last required lookup. Adding another required view means adding a lookup-and-break step
      // before the return, plus a matching constructor parameter, assignment and field.
      id = R.id.toBeHidden;
      final LinearLayout toBeHidden = ViewBindings.findChildViewById(rootView, id);
      if (toBeHidden == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded. The cast assumes the root element is a
      // CoordinatorLayout and throws ClassCastException otherwise, after all the child lookups
      // have already run.
      return new FragmentAlarmDetailsBinding((CoordinatorLayout) rootView, FrameDataList,
          FrameFirewall, FrameLoader, additionalData, additionalDataContainer,
          additionalDataDropdown, additionalTitleContainer, alarmCategory, alarmDetailMainLayout,
          alarmSeverity, alarmTechnician, alarmTime, alertMessage, btnAddNote, btnAddNoteImage,
          btnAddNoteText, btnDelete, btnDeleteImage, btnDeleteText, btnGroup, btnOpenLinked,
          categoryLabel, binding_commonError, binding_commonLoader, content, criteria, criticality,
          dataList, dataListEmptyView, dateNTime, fab, lastTriggered, message, notificationStatus,
          profileName, queryInterval, reportType, selectedDevices, source, statusColor, statusLabel,
          swipe2Refresh, tabs, threshold, thresholdValue, toBeHidden);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so the message shows which view was missing rather than a raw
    // integer.
    final String missingId = rootView.getResources().getResourceName(id);
    // Binding is all-or-nothing: no partially filled object is ever returned, and callers see this
    // exception whenever any required view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
