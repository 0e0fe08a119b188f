package com.garrevel.feature.community;

public final class R {
  private R() {
  }

  public static final class string {
    public static int community_directory_create_content_desc = 2131689584;

    public static int community_directory_join = 2131689585;

    public static int community_directory_joined_empty = 2131689586;

    public static int community_directory_joined_header = 2131689587;

    public static int community_directory_results_header = 2131689588;

    public static int community_directory_search_clear = 2131689589;

    public static int community_directory_search_label = 2131689590;

    public static int community_directory_search_submit = 2131689591;

    public static int community_directory_title = 2131689592;

    private string() {
    }
  }
}
