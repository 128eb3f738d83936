package com.misarel.smsblacklist;

public final class R {
    public static final class array {
        public static final int from_select=0x7f050000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_filters_selected=0x7f020000;
        public static final int ic_filters_unselected=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int ic_spam_selected=0x7f020003;
        public static final int ic_spam_unselected=0x7f020004;
        public static final int tab1_states=0x7f020005;
        public static final int tab2_states=0x7f020006;
    }
    public static final class id {
        public static final int adView1=0x7f070003;
        public static final int adView2=0x7f070013;
        public static final int buttonAddRule=0x7f070001;
        public static final int checkNumber=0x7f070010;
        public static final int checked=0x7f07000e;
        public static final int delete_all=0x7f070014;
        public static final int editPhone=0x7f070005;
        public static final int lineNumber=0x7f07000c;
        public static final int linearMessagePhone=0x7f070009;
        public static final int listMessages=0x7f070012;
        public static final int listNumbers=0x7f07000f;
        public static final int listRules=0x7f070002;
        public static final int messageItemCount=0x7f070007;
        public static final int messageItemName=0x7f070006;
        public static final int messageItemPhone=0x7f070008;
        public static final int messageItemText=0x7f07000a;
        public static final int messageItemTime=0x7f07000b;
        public static final int relLayout=0x7f070000;
        public static final int relSpam=0x7f070011;
        public static final int textName=0x7f07000d;
        public static final int textNumber=0x7f070004;
    }
    public static final class layout {
        public static final int filters_list=0x7f030000;
        public static final int manual_add=0x7f030001;
        public static final int message_item=0x7f030002;
        public static final int phone_list_item=0x7f030003;
        public static final int rule_add=0x7f030004;
        public static final int rule_add_item=0x7f030005;
        public static final int rule_item=0x7f030006;
        public static final int spam_list=0x7f030007;
        public static final int view_messages=0x7f030008;
        public static final int view_messages_item=0x7f030009;
    }
    public static final class menu {
        public static final int incoming_list_options=0x7f060000;
        public static final int rules_list_options=0x7f060001;
        public static final int spam_list_options=0x7f060002;
    }
    public static final class string {
        public static final int add=0x7f040005;
        public static final int admob_publisher_id=0x7f040019;
        public static final int app_name=0x7f040000;
        public static final int black_list=0x7f040007;
        public static final int cancel=0x7f040006;
        public static final int change=0x7f04000d;
        public static final int close=0x7f040013;
        public static final int confirm_delete_all_filters=0x7f040014;
        public static final int confirm_delete_all_spam=0x7f040015;
        public static final int delete=0x7f04000b;
        public static final int delete_all=0x7f04000e;
        public static final int from_calls_log=0x7f040004;
        public static final int from_contacts=0x7f040003;
        public static final int from_messages_log=0x7f040002;
        public static final int manually=0x7f040001;
        public static final int mms=0x7f040018;
        public static final int new_filter_added=0x7f040016;
        public static final int no=0x7f040012;
        public static final int number=0x7f040017;
        public static final int rule_allow=0x7f040010;
        public static final int rule_block=0x7f04000f;
        public static final int save=0x7f04000c;
        public static final int senders_list=0x7f04001a;
        public static final int spam_list=0x7f040008;
        public static final int view_last_message=0x7f04000a;
        public static final int view_messages=0x7f040009;
        public static final int yes=0x7f040011;
    }
}
