package com.garrevel.feature.settings;

public final class R {
  private R() {
  }

  public static final class string {
    public static int settings_action_back = 2131689679;

    public static int settings_action_cancel = 2131689680;

    public static int settings_action_dismiss = 2131689681;

    public static int settings_backup_action_confirm_create = 2131689682;

    public static int settings_backup_action_confirm_restore = 2131689683;

    public static int settings_backup_action_delete = 2131689684;

    public static int settings_backup_action_generate = 2131689685;

    public static int settings_backup_action_restore = 2131689686;

    public static int settings_backup_create_title = 2131689687;

    public static int settings_backup_delete_dialog_body = 2131689688;

    public static int settings_backup_delete_dialog_title = 2131689689;

    public static int settings_backup_error_wrong_phrase = 2131689690;

    public static int settings_backup_intro = 2131689691;

    public static int settings_backup_last_backup_unknown_date = 2131689692;

    public static int settings_backup_no_clipboard_notice = 2131689693;

    public static int settings_backup_no_recovery_warning = 2131689694;

    public static int settings_backup_pending_sessions = 2131689695;

    public static int settings_backup_phrase_acknowledge = 2131689696;

    public static int settings_backup_phrase_instructions = 2131689697;

    public static int settings_backup_phrase_title = 2131689698;

    public static int settings_backup_restore_field_label = 2131689699;

    public static int settings_backup_restore_instructions = 2131689700;

    public static int settings_backup_restore_title = 2131689701;

    public static int settings_backup_status_disabled = 2131689702;

    public static int settings_backup_status_enabled = 2131689703;

    public static int settings_backup_title = 2131689704;

    public static int settings_consent_intro = 2131689705;

    public static int settings_consent_n0_description = 2131689706;

    public static int settings_consent_n0_title = 2131689707;

    public static int settings_consent_n1_description = 2131689708;

    public static int settings_consent_n1_title = 2131689709;

    public static int settings_consent_n2_description = 2131689710;

    public static int settings_consent_n2_title = 2131689711;

    public static int settings_consent_n3_description = 2131689712;

    public static int settings_consent_n3_title = 2131689713;

    public static int settings_consent_policy_version = 2131689714;

    public static int settings_consent_read_policy = 2131689715;

    public static int settings_consent_title = 2131689716;

    public static int settings_error_generic = 2131689717;

    public static int settings_error_keystore_unavailable = 2131689718;

    public static int settings_error_offline = 2131689719;

    public static int settings_error_unauthorized = 2131689720;

    public static int settings_loading = 2131689721;

    public static int settings_privacy_communities_empty = 2131689722;

    public static int settings_privacy_communities_intro = 2131689723;

    public static int settings_privacy_communities_title = 2131689724;

    public static int settings_privacy_community_clear_override = 2131689725;

    public static int settings_privacy_community_custom = 2131689726;

    public static int settings_privacy_community_follows_global = 2131689727;

    public static int settings_privacy_device_title = 2131689728;

    public static int settings_privacy_link_previews_explanation = 2131689729;

    public static int settings_privacy_link_previews_title = 2131689730;

    public static int settings_privacy_presence_reciprocity = 2131689731;

    public static int settings_privacy_presence_title = 2131689732;

    public static int settings_privacy_read_receipts_reciprocity = 2131689733;

    public static int settings_privacy_read_receipts_title = 2131689734;

    public static int settings_privacy_screenshot_explanation = 2131689735;

    public static int settings_privacy_screenshot_title = 2131689736;

    public static int settings_privacy_signals_intro = 2131689737;

    public static int settings_privacy_signals_title = 2131689738;

    public static int settings_privacy_title = 2131689739;

    public static int settings_privacy_typing_reciprocity = 2131689740;

    public static int settings_privacy_typing_title = 2131689741;

    private string() {
    }
  }
}
