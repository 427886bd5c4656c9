package com.zoho.apptics.feedback;

public final class R {

    private R() {
    }

    public static final class attr {

        public static final int appticsDrawable = 2130968640;
        public static final int appticsUri = 2130968651;
        public static final int arrowFillColor = 2130968654;
        public static final int rectanglePaintColor = 2130969570;
        public static final int rectanglePaintStrokeWidth = 2130969571;
        public static final int scribblePaintColor = 2130969590;
        public static final int scribblePaintStrokeWidth = 2130969591;
        public static final int feedbackAttachmentBg = 2130969080;
        public static final int feedbackAttachmentDeleteIconColor = 2130969081;
        public static final int feedbackAttachmentNameTextColor = 2130969082;
        public static final int feedbackAttachmentSizeTextColor = 2130969083;
        public static final int feedbackBottomBarColor = 2130969084;
        public static final int feedbackBottomBarIconColor = 2130969085;
        public static final int feedbackBottomBarIconSelectedStateColor = 2130969086;
        public static final int feedbackDividerColor = 2130969087;
        public static final int feedbackHintTextColor = 2130969088;
        public static final int feedbackLogsViewButtonColor = 2130969089;
        public static final int feedbackProgressIndicatorColor = 2130969090;
        public static final int feedbackProgressTrackColor = 2130969091;
        public static final int feedbackSpinnerArrowColor = 2130969092;
        public static final int feedbackSpinnerPopupBgColor = 2130969093;

        private attr() {
        }
    }

    public static final class color {

        public static final int apptics_arrow_color = 2131099701;
        public static final int appticsAttachmentBorderSolid = 2131099689;
        public static final int appticsAttachmentBorderStroke = 2131099690;
        public static final int apptics_box_color = 2131099702;
        public static final int appticsDarkerGray = 2131099691;
        public static final int appticsIconTint = 2131099692;
        public static final int appticsIconTintSelected = 2131099693;
        public static final int appticsTextColorPrimary = 2131099697;
        public static final int appticsTextColorSecondary = 2131099698;
        public static final int apptics_scribble_color = 2131099703;

        private color() {
        }
    }

    public static final class drawable {

        public static final int apptics_ic_arrow = 2131230845;
        public static final int apptics_ic_attachment = 2131230846;
        public static final int apptics_ic_back_arrow = 2131230847;
        public static final int apptics_ic_blur = 2131230848;
        public static final int apptics_ic_brush = 2131230849;
        public static final int apptics_ic_close = 2131230850;
        public static final int apptics_ic_done = 2131230851;
        public static final int apptics_ic_rectangle = 2131230852;
        public static final int apptics_ic_scribble = 2131230853;
        public static final int apptics_ic_send = 2131230854;
        public static final int apptics_ic_submit = 2131230855;
        public static final int feedback_notification_icon = 2131230920;
        public static final int ic_mask_disabled = 2131231006;
        public static final int za_attachment_border = 2131231181;

        private drawable() {
        }
    }

    public static final class dimen {

        public static final int apptics_attachment_thumb_size = 2131165275;

        private dimen() {
        }
    }

    public static final class id {
        private id() {
        }

        public static final int attachments_list = 2131361949;

        public static final int linearLayout = 2131362384;
        public static final int root_view = 2131362682;
        public static final int scribblingView = 2131362715;
        public static final int systemLogsText = 2131362840;
        public static final int diagnosisFragmentLayout = 2131362145;
        public static final int logsDivider = 2131362420;
        public static final int clear = 2131362035;
        public static final int toolbar = 2131362939;
        public static final int mailLayoutItemView = 2131362427;
        public static final int log = 2131362405;
        public static final int middleGuideline = 2131362466;
        public static final int rectangle = 2131362661;
        public static final int toolbar_title = 2131362942;
        public static final int diagnosticInfoLayout = 2131362148;
        public static final int bottomBar = 2131361990;
        public static final int feedbackMessage = 2131362213;
        public static final int attachmentIcon = 2131361943;
        public static final int smartMask = 2131362796;
        public static final int sendItem = 2131362744;
        public static final int attachmentSubTitle = 2131361948;
        public static final int systemLogsLayout = 2131362838;
        public static final int diagnosticInfoDivider = 2131362147;
        public static final int radioLayout = 2131362656;
        public static final int diagnosisActivityListView = 2131362144;
        public static final int attachmentListItemLayout = 2131361946;
        public static final int scribble = 2131362714;
        public static final int toolbar_back_action = 2131362940;
        public static final int systemLogsDivider = 2131362837;
        public static final int mailLayout = 2131362425;
        public static final int blur = 2131361987;
        public static final int diagnosticViewButton = 2131362151;
        public static final int loader = 2131362392;
        public static final int attachmentItem = 2131361944;
        public static final int diagnosisFragmentProgressBar = 2131362146;
        public static final int diagnosticInfoSwitch = 2131362149;
        public static final int systemLogsViewButton = 2131362841;
        public static final int attachmentMainTitle = 2131361947;
        public static final int mailLayoutDivider = 2131362426;
        public static final int closeIcon = 2131362043;
        public static final int attachmentHeader = 2131361942;
        public static final int systemLogsSwitch = 2131362839;
        public static final int arrow = 2131361939;
        public static final int ok = 2131362558;
        public static final int diagnosticInfoText = 2131362150;
        public static final int attachmentLayout = 2131361945;
    }

    public static final class menu {

        public static final int apptics_feedback_menu = 2131689472;
        public static final int apptics_image_annotation_menu = 2131689473;

        private menu() {
        }
    }

    public static final class layout {

        public static final int za_mail_spinner_layout = 2131558659;
        public static final int appcompat_progress_loader = 2131558442;
        public static final int log_list_item = 2131558528;
        public static final int activity_apptics_image_annotation = 2131558434;
        public static final int za_attachment_item = 2131558658;
        public static final int log_list_heading_item = 2131558527;
        public static final int activity_apptics_feedback_diagnostics = 2131558433;
        public static final int progress_loader = 2131558619;
        public static final int activity_apptics_feedback_activity = 2131558432;

        private layout() {
        }
    }

    public static final class string {

        public static final int apptics_shake_alert_title = 2132017292;

        public static final int apptics_attachments = 2132017247;

        public static final int apptics_shake_alert_dont_show_again = 2132017291;
        public static final int apptics_invalid_file_format = 2132017270;

        public static final int apptics_feedback_success = 2132017266;
        public static final int apptics_feedback_navbar_title_diagnosticinfo = 2132017260;

        public static final int apptics_no_txt_warning_action = 2132017274;
        public static final int apptics_something_went_wrong = 2132017293;

        public static final int apptics_choose_account_name = 2132017248;
        public static final int apptics_max_file_size = 2132017271;

        public static final int apptics_no_txt_warning = 2132017273;
        public static final int apptics_feedback_accessory_title_diagnosticinfo = 2132017256;
        public static final int apptics_feedback_failure = 2132017258;
        public static final int apptics_feedback_label_title_anonymous = 2132017259;
        public static final int apptics_image_processing_progress = 2132017268;
        public static final int apptics_feedback_retry = 2132017265;
        public static final int apptics_attachment_limit_exceeded = 2132017246;
        public static final int apptics_anonymous_alert = 2132017245;
        public static final int apptics_feedback_textview_placeholder = 2132017267;
        public static final int apptics_feedback_accessory_title_systemlogs = 2132017257;
        public static final int apptics_invalid_file = 2132017269;
        public static final int apptics_feedback_navbar_title_reportbug = 2132017262;
        public static final int apptics_feedback_navbar_title_systemlogs = 2132017263;
        public static final int apptics_thank_you = 2132017294;
        public static final int apptics_feedback_progress = 2132017264;
        public static final int log_view = 2132017658;
        public static final int apptics_network_error = 2132017272;
        public static final int apptics_feedback_navbar_title_feedback = 2132017261;

        private string() {
        }
    }

    public static final class styleable {
        public static final int[] AppticsImageAnnotation = { 2130968640, 2130968651, 2130968654, 2130969570, 2130969571, 2130969590, 2130969591 };
        public static final int AppticsImageAnnotation_appticsDrawable = 0;
        public static final int AppticsImageAnnotation_appticsUri = 1;
        public static final int AppticsImageAnnotation_arrowFillColor = 2;
        public static final int AppticsImageAnnotation_rectanglePaintColor = 3;
        public static final int AppticsImageAnnotation_rectanglePaintStrokeWidth = 4;
        public static final int AppticsImageAnnotation_scribblePaintColor = 5;
        public static final int AppticsImageAnnotation_scribblePaintStrokeWidth = 6;

        private styleable() {
        }
    }

    public static final class style {

        public static final int AppticsFeedbackTheme = 2132082706;

        private style() {
        }
    }

}
