/*
 * Connects the widget_device_summary layout to typed fields, so callers can reach its text views,
 * barriers, charts, containers and the nested filter binding without looking them up by id. Both
 * inflate overloads funnel into bind, which walks a fixed list of ids under the root view and
 * stops at the first one not found. When every lookup succeeds, bind passes all the views to the
 * private constructor, which stores them in final fields. When a lookup fails, bind throws a
 * NullPointerException naming the missing id, so a caller never receives a partly filled binding.
 */
package com.calvodex.firewall.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.calvodex.firewall.R;
import com.calvodex.fwa.databinding.FwaWidgetFilterBinding;
import com.zoho.charts.plot.container.ChartContainer;

/**
 * Instances come only from bind, because the constructor is private. Each field is assigned once
 * there, and the object keeps no other state.
 */
public final class WidgetDeviceSummaryBinding implements ViewBinding {
  /**
   * The card at the top of the inflated layout, handed out by getRoot. bind casts the view it was
   * given to this type.
   */
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Hard1 to Hard13 hold the TextViews with ids _hard1 to _hard13. They are ordered as strings, so
   * Hard10 to Hard13 sit between Hard1 and Hard2, here and in the constructor and bind.
   */
  @NonNull
  public final TextView Hard1;

  @NonNull
  public final TextView Hard10;

  @NonNull
  public final TextView Hard11;

  @NonNull
  public final TextView Hard12;

  @NonNull
  public final TextView Hard13;

  @NonNull
  public final TextView Hard2;

  @NonNull
  public final TextView Hard3;

  @NonNull
  public final TextView Hard4;

  @NonNull
  public final TextView Hard5;

  @NonNull
  public final TextView Hard6;

  @NonNull
  public final TextView Hard7;

  @NonNull
  public final TextView Hard8;

  @NonNull
  public final TextView Hard9;

  /**
   * ConstraintLayout Barrier helpers. They use the same string ordering, so barrier10 to barrier15
   * come before barrier4, and there are no barrier2 or barrier3 fields.
   */
  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final Barrier barrier10;

  @NonNull
  public final Barrier barrier11;

  @NonNull
  public final Barrier barrier12;

  @NonNull
  public final Barrier barrier13;

  @NonNull
  public final Barrier barrier14;

  @NonNull
  public final Barrier barrier15;

  @NonNull
  public final Barrier barrier4;

  @NonNull
  public final Barrier barrier5;

  @NonNull
  public final Barrier barrier6;

  @NonNull
  public final Barrier barrier7;

  @NonNull
  public final Barrier barrier8;

  @NonNull
  public final Barrier barrier9;

  @NonNull
  public final TextView deviceRule;

  @NonNull
  public final TextView downLinkSpeed;

  @NonNull
  public final TextView excludeHosts;

  /**
   * Holds the binding for the included filter layout rather than the view itself. Reach that
   * layout's children through this binding.
   */
  @NonNull
  public final FwaWidgetFilterBinding filter;

  @NonNull
  public final TextView hostName;

  @NonNull
  public final TextView inSpeed;

  @NonNull
  public final TextView inSpeedTitle;

  /**
   * Chart container for the in_traffic id. It is the same type as outTraffic, so the two can be
   * swapped by mistake without a compile error.
   */
  @NonNull
  public final ChartContainer inTraffic;

  @NonNull
  public final TextView inTrafficTitle;

  @NonNull
  public final TextView intranetSettings;

  @NonNull
  public final TextView ipAddress;

  @NonNull
  public final TextView lastPacketReceived;

  @NonNull
  public final TextView outSpeed;

  @NonNull
  public final TextView outSpeedTitle;

  @NonNull
  public final ChartContainer outTraffic;

  @NonNull
  public final TextView outTrafficTitle;

  @NonNull
  public final TextView snmpSettings;

  /**
   * Typed as LinearLayout. The cast in bind fails if the layout gives this id a different view
   * class.
   */
  @NonNull
  public final LinearLayout speedBlock;

  @NonNull
  public final TextView status;

  /**
   * Typed as a plain View, so the layout may use any view class for status_colour.
   */
  @NonNull
  public final View statusColour;

  @NonNull
  public final LinearLayout statusContainer;

  @NonNull
  public final LinearLayout titleBlock;

  @NonNull
  public final TextView type;

  @NonNull
  public final TextView upLinkSpeed;

  @NonNull
  public final TextView vendor;

  @NonNull
  public final TextView virtualDevice;

  /**
   * The order of the arguments must match the call in bind exactly. Many neighbouring parameters
   * share a type, so swapping two of them, such as inSpeed and outSpeed, would still compile but
   * would wire the wrong view.
   */
  private WidgetDeviceSummaryBinding(@NonNull MaterialCardView rootView, @NonNull TextView Hard1,
      @NonNull TextView Hard10, @NonNull TextView Hard11, @NonNull TextView Hard12,
      @NonNull TextView Hard13, @NonNull TextView Hard2, @NonNull TextView Hard3,
      @NonNull TextView Hard4, @NonNull TextView Hard5, @NonNull TextView Hard6,
      @NonNull TextView Hard7, @NonNull TextView Hard8, @NonNull TextView Hard9,
      @NonNull Barrier barrier1, @NonNull Barrier barrier10, @NonNull Barrier barrier11,
      @NonNull Barrier barrier12, @NonNull Barrier barrier13, @NonNull Barrier barrier14,
      @NonNull Barrier barrier15, @NonNull Barrier barrier4, @NonNull Barrier barrier5,
      @NonNull Barrier barrier6, @NonNull Barrier barrier7, @NonNull Barrier barrier8,
      @NonNull Barrier barrier9, @NonNull TextView deviceRule, @NonNull TextView downLinkSpeed,
      @NonNull TextView excludeHosts, @NonNull FwaWidgetFilterBinding filter,
      @NonNull TextView hostName, @NonNull TextView inSpeed, @NonNull TextView inSpeedTitle,
      @NonNull ChartContainer inTraffic, @NonNull TextView inTrafficTitle,
      @NonNull TextView intranetSettings, @NonNull TextView ipAddress,
      @NonNull TextView lastPacketReceived, @NonNull TextView outSpeed,
      @NonNull TextView outSpeedTitle, @NonNull ChartContainer outTraffic,
      @NonNull TextView outTrafficTitle, @NonNull TextView snmpSettings,
      @NonNull LinearLayout speedBlock, @NonNull TextView status, @NonNull View statusColour,
      @NonNull LinearLayout statusContainer, @NonNull LinearLayout titleBlock, @NonNull TextView type,
      @NonNull TextView upLinkSpeed, @NonNull TextView vendor, @NonNull TextView virtualDevice) {
    this.rootView = rootView;
    this.Hard1 = Hard1;
    this.Hard10 = Hard10;
    this.Hard11 = Hard11;
    this.Hard12 = Hard12;
    this.Hard13 = Hard13;
    this.Hard2 = Hard2;
    this.Hard3 = Hard3;
    this.Hard4 = Hard4;
    this.Hard5 = Hard5;
    this.Hard6 = Hard6;
    this.Hard7 = Hard7;
    this.Hard8 = Hard8;
    this.Hard9 = Hard9;
    this.barrier1 = barrier1;
    this.barrier10 = barrier10;
    this.barrier11 = barrier11;
    this.barrier12 = barrier12;
    this.barrier13 = barrier13;
    this.barrier14 = barrier14;
    this.barrier15 = barrier15;
    this.barrier4 = barrier4;
    this.barrier5 = barrier5;
    this.barrier6 = barrier6;
    this.barrier7 = barrier7;
    this.barrier8 = barrier8;
    this.barrier9 = barrier9;
    this.deviceRule = deviceRule;
    this.downLinkSpeed = downLinkSpeed;
    this.excludeHosts = excludeHosts;
    this.filter = filter;
    this.hostName = hostName;
    this.inSpeed = inSpeed;
    this.inSpeedTitle = inSpeedTitle;
    this.inTraffic = inTraffic;
    this.inTrafficTitle = inTrafficTitle;
    this.intranetSettings = intranetSettings;
    this.ipAddress = ipAddress;
    this.lastPacketReceived = lastPacketReceived;
    this.outSpeed = outSpeed;
    this.outSpeedTitle = outSpeedTitle;
    this.outTraffic = outTraffic;
    this.outTrafficTitle = outTrafficTitle;
    this.snmpSettings = snmpSettings;
    this.speedBlock = speedBlock;
    this.status = status;
    this.statusColour = statusColour;
    this.statusContainer = statusContainer;
    this.titleBlock = titleBlock;
    this.type = type;
    this.upLinkSpeed = upLinkSpeed;
    this.vendor = vendor;
    this.virtualDevice = virtualDevice;
  }

  /**
   * Returns the card, not a parent. Add this view to a hierarchy when inflate was called without
   * attaching.
   */
  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach. The root therefore gets no LayoutParams from a
   * container until someone adds it to one.
   */
  @NonNull
  public static WidgetDeviceSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetDeviceSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the call returns the card itself rather than
    // the parent. Passing the parent still lets the inflater build matching LayoutParams for the
    // root.
    View root = inflater.inflate(R.layout.widget_device_summary, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Attaching happens before the lookups, so if bind throws, the card has already been added to
    // the parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree holds all the listed ids, such as a card inflated elsewhere.
   * rootView must be a MaterialCardView, or the cast before the constructor call throws
   * ClassCastException. Each id is required, and no view is optional.
   */
  @NonNull
  public static WidgetDeviceSummaryBinding bind(@NonNull View rootView) {
    // Always holds the id of the lookup being tried. After a break it still names the view that
    // was not found, which the error message after the block relies on.
    int id;
    // A labeled block, not a loop. A break from any failed check skips straight to the throw, and
    // the only normal way out is the return at its end.
    missingId: {
      // Each step sets id first, then searches for the view, then breaks if the search returned
      // null. Keep that order when adding views, or the error will name the wrong id.
      id = R.id._hard1;
      TextView Hard1 = ViewBindings.findChildViewById(rootView, id);
      if (Hard1 == null) {
        break missingId;
      }

      id = R.id._hard10;
      TextView Hard10 = ViewBindings.findChildViewById(rootView, id);
      if (Hard10 == null) {
        break missingId;
      }

      id = R.id._hard11;
      TextView Hard11 = ViewBindings.findChildViewById(rootView, id);
      if (Hard11 == null) {
        break missingId;
      }

      id = R.id._hard12;
      TextView Hard12 = ViewBindings.findChildViewById(rootView, id);
      if (Hard12 == null) {
        break missingId;
      }

      id = R.id._hard13;
      TextView Hard13 = ViewBindings.findChildViewById(rootView, id);
      if (Hard13 == null) {
        break missingId;
      }

      id = R.id._hard2;
      TextView Hard2 = ViewBindings.findChildViewById(rootView, id);
      if (Hard2 == null) {
        break missingId;
      }

      id = R.id._hard3;
      TextView Hard3 = ViewBindings.findChildViewById(rootView, id);
      if (Hard3 == null) {
        break missingId;
      }

      id = R.id._hard4;
      TextView Hard4 = ViewBindings.findChildViewById(rootView, id);
      if (Hard4 == null) {
        break missingId;
      }

      id = R.id._hard5;
      TextView Hard5 = ViewBindings.findChildViewById(rootView, id);
      if (Hard5 == null) {
        break missingId;
      }

      id = R.id._hard6;
      TextView Hard6 = ViewBindings.findChildViewById(rootView, id);
      if (Hard6 == null) {
        break missingId;
      }

      id = R.id._hard7;
      TextView Hard7 = ViewBindings.findChildViewById(rootView, id);
      if (Hard7 == null) {
        break missingId;
      }

      id = R.id._hard8;
      TextView Hard8 = ViewBindings.findChildViewById(rootView, id);
      if (Hard8 == null) {
        break missingId;
      }

      id = R.id._hard9;
      TextView Hard9 = ViewBindings.findChildViewById(rootView, id);
      if (Hard9 == null) {
        break missingId;
      }

      // The barrier lookups follow the same string order as the fields. A missing barrier4 is
      // reported only after barrier1 and barrier10 to barrier15 have been found.
      id = R.id.barrier1;
      Barrier barrier1 = ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      id = R.id.barrier10;
      Barrier barrier10 = ViewBindings.findChildViewById(rootView, id);
      if (barrier10 == null) {
        break missingId;
      }

      id = R.id.barrier11;
      Barrier barrier11 = ViewBindings.findChildViewById(rootView, id);
      if (barrier11 == null) {
        break missingId;
      }

      id = R.id.barrier12;
      Barrier barrier12 = ViewBindings.findChildViewById(rootView, id);
      if (barrier12 == null) {
        break missingId;
      }

      id = R.id.barrier13;
      Barrier barrier13 = ViewBindings.findChildViewById(rootView, id);
      if (barrier13 == null) {
        break missingId;
      }

      id = R.id.barrier14;
      Barrier barrier14 = ViewBindings.findChildViewById(rootView, id);
      if (barrier14 == null) {
        break missingId;
      }

      id = R.id.barrier15;
      Barrier barrier15 = ViewBindings.findChildViewById(rootView, id);
      if (barrier15 == null) {
        break missingId;
      }

      id = R.id.barrier4;
      Barrier barrier4 = ViewBindings.findChildViewById(rootView, id);
      if (barrier4 == null) {
        break missingId;
      }

      id = R.id.barrier5;
      Barrier barrier5 = ViewBindings.findChildViewById(rootView, id);
      if (barrier5 == null) {
        break missingId;
      }

      id = R.id.barrier6;
      Barrier barrier6 = ViewBindings.findChildViewById(rootView, id);
      if (barrier6 == null) {
        break missingId;
      }

      id = R.id.barrier7;
      Barrier barrier7 = ViewBindings.findChildViewById(rootView, id);
      if (barrier7 == null) {
        break missingId;
      }

      id = R.id.barrier8;
      Barrier barrier8 = ViewBindings.findChildViewById(rootView, id);
      if (barrier8 == null) {
        break missingId;
      }

      id = R.id.barrier9;
      Barrier barrier9 = ViewBindings.findChildViewById(rootView, id);
      if (barrier9 == null) {
        break missingId;
      }

      id = R.id.device_rule;
      TextView deviceRule = ViewBindings.findChildViewById(rootView, id);
      if (deviceRule == null) {
        break missingId;
      }

      id = R.id.down_link_speed;
      TextView downLinkSpeed = ViewBindings.findChildViewById(rootView, id);
      if (downLinkSpeed == null) {
        break missingId;
      }

      id = R.id.exclude_hosts;
      TextView excludeHosts = ViewBindings.findChildViewById(rootView, id);
      if (excludeHosts == null) {
        break missingId;
      }

      // Looked up as a plain View because only its binding is stored. A null here breaks out
      // before FwaWidgetFilterBinding.bind is ever called.
      id = R.id.filter;
      View filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }
      // The views inside the included layout are looked up by FwaWidgetFilterBinding.bind, not
      // by this block.
      FwaWidgetFilterBinding binding_filter = FwaWidgetFilterBinding.bind(filter);

      id = R.id.host_name;
      TextView hostName = ViewBindings.findChildViewById(rootView, id);
      if (hostName == null) {
        break missingId;
      }

      id = R.id.in_speed;
      TextView inSpeed = ViewBindings.findChildViewById(rootView, id);
      if (inSpeed == null) {
        break missingId;
      }

      id = R.id.in_speed_title;
      TextView inSpeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (inSpeedTitle == null) {
        break missingId;
      }

      id = R.id.in_traffic;
      ChartContainer inTraffic = ViewBindings.findChildViewById(rootView, id);
      if (inTraffic == null) {
        break missingId;
      }

      id = R.id.in_traffic_title;
      TextView inTrafficTitle = ViewBindings.findChildViewById(rootView, id);
      if (inTrafficTitle == null) {
        break missingId;
      }

      id = R.id.intranet_settings;
      TextView intranetSettings = ViewBindings.findChildViewById(rootView, id);
      if (intranetSettings == null) {
        break missingId;
      }

      id = R.id.ip_address;
      TextView ipAddress = ViewBindings.findChildViewById(rootView, id);
      if (ipAddress == null) {
        break missingId;
      }

      id = R.id.last_packet_received;
      TextView lastPacketReceived = ViewBindings.findChildViewById(rootView, id);
      if (lastPacketReceived == null) {
        break missingId;
      }

      id = R.id.out_speed;
      TextView outSpeed = ViewBindings.findChildViewById(rootView, id);
      if (outSpeed == null) {
        break missingId;
      }

      id = R.id.out_speed_title;
      TextView outSpeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (outSpeedTitle == null) {
        break missingId;
      }

      id = R.id.out_traffic;
      ChartContainer outTraffic = ViewBindings.findChildViewById(rootView, id);
      if (outTraffic == null) {
        break missingId;
      }

      id = R.id.out_traffic_title;
      TextView outTrafficTitle = ViewBindings.findChildViewById(rootView, id);
      if (outTrafficTitle == null) {
        break missingId;
      }

      id = R.id.snmp_settings;
      TextView snmpSettings = ViewBindings.findChildViewById(rootView, id);
      if (snmpSettings == null) {
        break missingId;
      }

      id = R.id.speed_block;
      LinearLayout speedBlock = ViewBindings.findChildViewById(rootView, id);
      if (speedBlock == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      // The lookup uses the View type to match the field, so no class check is done on this id.
      id = R.id.status_colour;
      View statusColour = ViewBindings.findChildViewById(rootView, id);
      if (statusColour == null) {
        break missingId;
      }

      id = R.id.status_container;
      LinearLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.titleBlock;
      LinearLayout titleBlock = ViewBindings.findChildViewById(rootView, id);
      if (titleBlock == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.up_link_speed;
      TextView upLinkSpeed = ViewBindings.findChildViewById(rootView, id);
      if (upLinkSpeed == null) {
        break missingId;
      }

      id = R.id.vendor;
      TextView vendor = ViewBindings.findChildViewById(rootView, id);
      if (vendor == null) {
        break missingId;
      }

      id = R.id.virtual_device;
      TextView virtualDevice = ViewBindings.findChildViewById(rootView, id);
      if (virtualDevice == null) {
        break missingId;
      }

      // This point is reached only when every lookup above returned non-null. The cast to
      // MaterialCardView and the argument order are the two places where a mismatch with the
      // layout or the constructor shows up.
      return new WidgetDeviceSummaryBinding((MaterialCardView) rootView, Hard1, Hard10, Hard11,
          Hard12, Hard13, Hard2, Hard3, Hard4, Hard5, Hard6, Hard7, Hard8, Hard9, barrier1,
          barrier10, barrier11, barrier12, barrier13, barrier14, barrier15, barrier4, barrier5,
          barrier6, barrier7, barrier8, barrier9, deviceRule, downLinkSpeed, excludeHosts,
          binding_filter, hostName, inSpeed, inSpeedTitle, inTraffic, inTrafficTitle,
          intranetSettings, ipAddress, lastPacketReceived, outSpeed, outSpeedTitle, outTraffic,
          outTrafficTitle, snmpSettings, speedBlock, status, statusColour, statusContainer,
          titleBlock, type, upLinkSpeed, vendor, virtualDevice);
    }
    // The label and this local share the name missingId, which Java allows because labels live in
    // their own namespace. getResourceName gives a name of the form package:id/entry. For example,
    // if vendor was the first view not found, the name ends in id/vendor.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here, rather than returning null, means callers of bind and inflate never need a
    // null check. A layout missing any listed id fails at the first binding attempt.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
