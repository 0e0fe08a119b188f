package com.garrevel.feature.moderation;

public final class R {
  private R() {
  }

  public static final class string {
    public static int moderation_action_back = 2131689616;

    public static int moderation_action_block = 2131689617;

    public static int moderation_action_cancel = 2131689618;

    public static int moderation_action_confirm = 2131689619;

    public static int moderation_action_continue = 2131689620;

    public static int moderation_action_send_report = 2131689621;

    public static int moderation_action_unblock = 2131689622;

    public static int moderation_block_confirm_body = 2131689623;

    public static int moderation_block_confirm_title = 2131689624;

    public static int moderation_decision_ban = 2131689625;

    public static int moderation_decision_ban_explanation = 2131689626;

    public static int moderation_decision_dismiss = 2131689627;

    public static int moderation_decision_dismiss_explanation = 2131689628;

    public static int moderation_decision_motivation_label = 2131689629;

    public static int moderation_decision_motivation_required = 2131689630;

    public static int moderation_decision_mute = 2131689631;

    public static int moderation_decision_mute_explanation = 2131689632;

    public static int moderation_disclosure_acknowledge = 2131689633;

    public static int moderation_disclosure_also_block = 2131689634;

    public static int moderation_disclosure_attachments_warning = 2131689635;

    public static int moderation_disclosure_body_label = 2131689636;

    public static int moderation_disclosure_intro = 2131689637;

    public static int moderation_disclosure_item_body = 2131689638;

    public static int moderation_disclosure_item_identity = 2131689639;

    public static int moderation_disclosure_item_proof = 2131689640;

    public static int moderation_disclosure_item_reason = 2131689641;

    public static int moderation_disclosure_recipient_detail = 2131689642;

    public static int moderation_disclosure_recipient_label = 2131689643;

    public static int moderation_disclosure_retention = 2131689644;

    public static int moderation_disclosure_title = 2131689645;

    public static int moderation_disclosure_what_leaves = 2131689646;

    public static int moderation_queue_empty = 2131689647;

    public static int moderation_queue_franking_failed = 2131689648;

    public static int moderation_queue_franking_ok = 2131689649;

    public static int moderation_queue_reported_by = 2131689650;

    public static int moderation_report_comment_hint = 2131689651;

    public static int moderation_report_comment_label = 2131689652;

    public static int moderation_report_reason_harassment = 2131689653;

    public static int moderation_report_reason_hate_speech = 2131689654;

    public static int moderation_report_reason_illegal_content = 2131689655;

    public static int moderation_report_reason_label = 2131689656;

    public static int moderation_report_reason_other = 2131689657;

    public static int moderation_report_reason_sexual_content = 2131689658;

    public static int moderation_report_reason_spam = 2131689659;

    public static int moderation_report_reason_violence = 2131689660;

    public static int moderation_report_subtitle = 2131689661;

    public static int moderation_report_title = 2131689662;

    private string() {
    }
  }
}
