/*
 * Binds the list_item_alarms layout: a LinearLayout root holding five TextViews and a plain View,
 * each reached as a public final field. inflate creates the tree, optionally adds it to a parent
 * and passes the root to bind. bind finds each child by id in the order the fields are declared,
 * and builds the instance only once all six are found.
 */
package com.calvodex.firewall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calvodex.firewall.R;

public final class ListItemAlarmsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView alarmMessage;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView device;

  /**
   * Typed as a plain View, so it has no text API, and only View members are usable on it without a
   * cast.
   */
  @NonNull
  public final View statusColor;

  @NonNull
  public final TextView technician;

  @NonNull
  public final TextView timeElapsed;

  /**
   * Private; bind is the sole caller and passes only non-null views.
   */
  private ListItemAlarmsBinding(@NonNull LinearLayout rootView, @NonNull TextView alarmMessage,
      @NonNull TextView category, @NonNull TextView device, @NonNull View statusColor,
      @NonNull TextView technician, @NonNull TextView timeElapsed) {
    this.rootView = rootView;
    this.alarmMessage = alarmMessage;
    this.category = category;
    this.device = device;
    this.statusColor = statusColor;
    this.technician = technician;
    this.timeElapsed = timeElapsed;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAlarmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAlarmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching, so it returns the row's root, while a
    // given parent still shapes the row's layout params. For example, a container passed with
    // attachToParent false yields a row with the container's layout params that is not yet
    // attached.
    View root = inflater.inflate(R.layout.list_item_alarms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAlarmsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A lookup that returns null breaks out with id set to that view's id. If device and
    // technician are both absent, device is reported because it is checked first.
    missingId: {
      id = R.id.alarm_message;
      TextView alarmMessage = ViewBindings.findChildViewById(rootView, id);
      if (alarmMessage == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = ViewBindings.findChildViewById(rootView, id);
      if (category == null) {
        break missingId;
      }

      id = R.id.device;
      TextView device = ViewBindings.findChildViewById(rootView, id);
      if (device == null) {
        break missingId;
      }

      id = R.id.status_color;
      View statusColor = ViewBindings.findChildViewById(rootView, id);
      if (statusColor == null) {
        break missingId;
      }

      id = R.id.technician;
      TextView technician = ViewBindings.findChildViewById(rootView, id);
      if (technician == null) {
        break missingId;
      }

      id = R.id.time_elapsed;
      TextView timeElapsed = ViewBindings.findChildViewById(rootView, id);
      if (timeElapsed == null) {
        break missingId;
      }

      return new ListItemAlarmsBinding((LinearLayout) rootView, alarmMessage, category, device,
          statusColor, technician, timeElapsed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
