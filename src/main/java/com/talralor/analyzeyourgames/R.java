package com.talralor.analyzeyourgames;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class array {
        public static final int accuracy=0x7f050000;
        public static final int accuracyValues=0x7f050001;
        public static final int threads=0x7f050002;
        public static final int threadsValues=0x7f050003;
        public static final int threshold=0x7f050004;
        public static final int thresholdValues=0x7f050005;
        public static final int boardsize=0x7f050006;
        public static final int boardsizeValues=0x7f050007;
    }
    public static final class attr {
        public static final int totalNotches=0x7f010000;
        public static final int incrementPerLargeNotch=0x7f010001;
        public static final int incrementPerSmallNotch=0x7f010002;
        public static final int scaleColor=0x7f010003;
        public static final int scaleCenterValue=0x7f010004;
        public static final int scaleMinValue=0x7f010005;
        public static final int scaleMaxValue=0x7f010006;
        public static final int rangeOkColor=0x7f010007;
        public static final int rangeOkMinValue=0x7f010008;
        public static final int rangeOkMaxValue=0x7f010009;
        public static final int rangeWarningColor=0x7f01000a;
        public static final int rangeWarningMinValue=0x7f01000b;
        public static final int rangeWarningMaxValue=0x7f01000c;
        public static final int rangeErrorColor=0x7f01000d;
        public static final int rangeErrorMinValue=0x7f01000e;
        public static final int rangeErrorMaxValue=0x7f01000f;
        public static final int upperTitle=0x7f010010;
        public static final int lowerTitle=0x7f010011;
        public static final int unitTitle=0x7f010012;
        public static final int showRange=0x7f010013;
        public static final int showHand=0x7f010014;
        public static final int showGauge=0x7f010015;
        public static final int metaButtonBarStyle=0x7f010016;
        public static final int metaButtonBarButtonStyle=0x7f010017;
    }
    public static final class color {
        public static final int black_overlay=0x7f060000;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f070000;
        public static final int activity_vertical_margin=0x7f070001;
    }
    public static final class drawable {
        public static final int backward=0x7f020000;
        public static final int balanza=0x7f020001;
        public static final int forward=0x7f020002;
        public static final int hide=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int icon=0x7f020005;
        public static final int logo=0x7f020006;
        public static final int plastic=0x7f020007;
        public static final int portada=0x7f020008;
        public static final int save=0x7f020009;
        public static final int show=0x7f02000a;
    }
    public static final class id {
        public static final int LinearLayout01=0x7f0c0021;
        public static final int PortraitTitle=0x7f0c002a;
        public static final int ProgressBar=0x7f0c0008;
        public static final int ProgressBarFiles=0x7f0c0028;
        public static final int TextView01=0x7f0c0009;
        public static final int TextView02=0x7f0c0027;
        public static final int TextView03=0x7f0c001e;
        public static final int TextView04=0x7f0c0001;
        public static final int TextView05=0x7f0c0023;
        public static final int TextViewBlackDetails=0x7f0c0024;
        public static final int TextViewWhiteDetails=0x7f0c0022;
        public static final int action_settings=0x7f0c002b;
        public static final int barchart1=0x7f0c001b;
        public static final int blackswitcher=0x7f0c0003;
        public static final int boardview=0x7f0c0000;
        public static final int btnColder=0x7f0c0019;
        public static final int btnHotter=0x7f0c0018;
        public static final int buttonFirst=0x7f0c0012;
        public static final int buttonLast=0x7f0c0015;
        public static final int buttonNext=0x7f0c0014;
        public static final int buttonPrevious=0x7f0c0013;
        public static final int buttonSave=0x7f0c0011;
        public static final int container=0x7f0c001c;
        public static final int editText1=0x7f0c000c;
        public static final int editText2=0x7f0c000f;
        public static final int evalswitcher=0x7f0c0004;
        public static final int line1=0x7f0c001a;
        public static final int listView1=0x7f0c001d;
        public static final int meter1=0x7f0c0016;
        public static final int meter2=0x7f0c0017;
        public static final int minimeter1=0x7f0c0006;
        public static final int minimeter2=0x7f0c0007;
        public static final int pgnview=0x7f0c0005;
        public static final int scatter1=0x7f0c001f;
        public static final int section_label=0x7f0c0029;
        public static final int tableRow1=0x7f0c000a;
        public static final int tableRow2=0x7f0c000d;
        public static final int tableRow6=0x7f0c0010;
        public static final int textView1=0x7f0c000b;
        public static final int textView2=0x7f0c000e;
        public static final int thermometer1=0x7f0c0025;
        public static final int thermometer2=0x7f0c0026;
        public static final int webview=0x7f0c0020;
        public static final int whiteswitcher=0x7f0c0002;
    }
    public static final class integer {
        public static final int max_messages=0x7f080000;
    }
    public static final class layout {
        public static final int activity_analyzed_game=0x7f030000;
        public static final int activity_analyzer=0x7f030001;
        public static final int activity_analyzer_tablet=0x7f030002;
        public static final int activity_converted_file=0x7f030003;
        public static final int activity_create=0x7f030004;
        public static final int activity_dial=0x7f030005;
        public static final int activity_elo_graph=0x7f030006;
        public static final int activity_eval_graph=0x7f030007;
        public static final int activity_main=0x7f030008;
        public static final int activity_opening_explorer=0x7f030009;
        public static final int activity_quality_graph=0x7f03000a;
        public static final int activity_results=0x7f03000b;
        public static final int activity_results_tab=0x7f03000c;
        public static final int activity_results_tablet=0x7f03000d;
        public static final int activity_select_game=0x7f03000e;
        public static final int activity_thermometer=0x7f03000f;
        public static final int file_view=0x7f030010;
        public static final int fragment_main_dummy=0x7f030011;
        public static final int fragment_results_tab=0x7f030012;
        public static final int fragment_select_game=0x7f030013;
        public static final int splashscreen=0x7f030014;
    }
    public static final class menu {
        public static final int create=0x7f0b0000;
        public static final int main=0x7f0b0001;
    }
    public static final class string {
        public static final int action_settings=0x7f090009;
        public static final int analyze_pgn_game=0x7f090005;
        public static final int app_name=0x7f090008;
        public static final int best_moves=0x7f09002a;
        public static final int black=0x7f090021;
        public static final int black_letter=0x7f090026;
        public static final int black_name=0x7f090024;
        public static final int black_wins=0x7f09004b;
        public static final int blunders=0x7f09002b;
        public static final int cancel_button=0x7f090030;
        public static final int create_button=0x7f090032;
        public static final int create_pgn_game=0x7f090004;
        public static final int current_dir=0x7f090010;
        public static final int delete_analyzed_file=0x7f09002e;
        public static final int delete_file=0x7f09002d;
        public static final int difference=0x7f090003;
        public static final int directory=0x7f09000f;
        public static final int draw=0x7f09004c;
        public static final int dummy_button=0x7f090018;
        public static final int dummy_content=0x7f090019;
        public static final int elo=0x7f090029;
        public static final int elo_tab=0x7f09001d;
        public static final int engine_matching=0x7f090050;
        public static final int err_black_num_kings=0x7f09003b;
        public static final int err_invalid_castling_flags=0x7f090038;
        public static final int err_invalid_en_passant_square=0x7f090039;
        public static final int err_invalid_piece=0x7f090036;
        public static final int err_invalid_side=0x7f090037;
        public static final int err_king_capture_possible=0x7f09003c;
        public static final int err_pawn_on_first_last_rank=0x7f09003f;
        public static final int err_too_few_spaces=0x7f090035;
        public static final int err_too_many_black_pieces=0x7f090041;
        public static final int err_too_many_columns=0x7f09003e;
        public static final int err_too_many_rows=0x7f09003d;
        public static final int err_too_many_white_pieces=0x7f090040;
        public static final int err_white_num_kings=0x7f09003a;
        public static final int evaluation=0x7f090028;
        public static final int evaluation_tab=0x7f09001f;
        public static final int file_failed_to_create=0x7f090048;
        public static final int file_new_folder=0x7f090046;
        public static final int file_new_folder_name=0x7f090047;
        public static final int file_open=0x7f090043;
        public static final int file_save_as=0x7f090044;
        public static final int file_select_folder=0x7f090045;
        public static final int file_size=0x7f090011;
        public static final int game_tab=0x7f09001c;
        public static final int hello_world=0x7f090014;
        public static final int mate_in=0x7f090033;
        public static final int movement=0x7f090002;
        public static final int no_result=0x7f090049;
        public static final int none=0x7f090034;
        public static final int ok_button=0x7f09002f;
        public static final int opening_explorer=0x7f090007;
        public static final int overwrite_existing_file=0x7f09004e;
        public static final int overwrite_file=0x7f09004d;
        public static final int parent_dir=0x7f090012;
        public static final int portrait_title=0x7f090000;
        public static final int quality_difference=0x7f090001;
        public static final int quality_tab=0x7f09001e;
        public static final int result=0x7f090022;
        public static final int save_button=0x7f090031;
        public static final int show_analyzed_game=0x7f090006;
        public static final int skipped_tactics=0x7f09002c;
        public static final int statistics_tab=0x7f09001b;
        public static final int time_to_finish=0x7f090016;
        public static final int title_activity_analyzed_game=0x7f090017;
        public static final int title_activity_analyzer=0x7f09000d;
        public static final int title_activity_create=0x7f090042;
        public static final int title_activity_opening_explorer=0x7f09004f;
        public static final int title_activity_results=0x7f090013;
        public static final int title_activity_results_tab=0x7f09001a;
        public static final int title_activity_select_game=0x7f090015;
        public static final int title_activity_settings=0x7f09000e;
        public static final int title_analyze=0x7f09000b;
        public static final int title_barchart=0x7f09000c;
        public static final int title_import=0x7f09000a;
        public static final int white=0x7f090020;
        public static final int white_letter=0x7f090025;
        public static final int white_name=0x7f090023;
        public static final int white_wins=0x7f09004a;
        public static final int wrong_pgn=0x7f090027;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0a0000;
        public static final int AppTheme=0x7f0a0001;
        public static final int FullscreenTheme=0x7f0a0002;
        public static final int ButtonBar=0x7f0a0003;
        public static final int ButtonBarButton=0x7f0a0004;
        public static final int FullscreenActionBarStyle=0x7f0a0005;
    }
    public static final class styleable {
        /**
         Attributes that can be used with a ButtonBarContainerTheme.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #ButtonBarContainerTheme_metaButtonBarButtonStyle com.talralor.analyzeyourgames:metaButtonBarButtonStyle}</code></td><td></td></tr>
           <tr><td><code>{@link #ButtonBarContainerTheme_metaButtonBarStyle com.talralor.analyzeyourgames:metaButtonBarStyle}</code></td><td></td></tr>
           </table>
           @see #ButtonBarContainerTheme_metaButtonBarButtonStyle
           @see #ButtonBarContainerTheme_metaButtonBarStyle
         */
        public static final int[] ButtonBarContainerTheme={
            0x7f010016, 0x7f010017
        };
        /**
          Attributes that can be used with a Dial.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #Dial_incrementPerLargeNotch com.talralor.analyzeyourgames:incrementPerLargeNotch}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_incrementPerSmallNotch com.talralor.analyzeyourgames:incrementPerSmallNotch}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_lowerTitle com.talralor.analyzeyourgames:lowerTitle}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_rangeErrorColor com.talralor.analyzeyourgames:rangeErrorColor}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_rangeErrorMaxValue com.talralor.analyzeyourgames:rangeErrorMaxValue}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_rangeErrorMinValue com.talralor.analyzeyourgames:rangeErrorMinValue}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_rangeOkColor com.talralor.analyzeyourgames:rangeOkColor}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_rangeOkMaxValue com.talralor.analyzeyourgames:rangeOkMaxValue}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_rangeOkMinValue com.talralor.analyzeyourgames:rangeOkMinValue}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_rangeWarningColor com.talralor.analyzeyourgames:rangeWarningColor}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_rangeWarningMaxValue com.talralor.analyzeyourgames:rangeWarningMaxValue}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_rangeWarningMinValue com.talralor.analyzeyourgames:rangeWarningMinValue}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_scaleCenterValue com.talralor.analyzeyourgames:scaleCenterValue}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_scaleColor com.talralor.analyzeyourgames:scaleColor}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_scaleMaxValue com.talralor.analyzeyourgames:scaleMaxValue}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_scaleMinValue com.talralor.analyzeyourgames:scaleMinValue}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_showGauge com.talralor.analyzeyourgames:showGauge}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_showHand com.talralor.analyzeyourgames:showHand}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_showRange com.talralor.analyzeyourgames:showRange}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_totalNotches com.talralor.analyzeyourgames:totalNotches}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_unitTitle com.talralor.analyzeyourgames:unitTitle}</code></td><td></td></tr>
           <tr><td><code>{@link #Dial_upperTitle com.talralor.analyzeyourgames:upperTitle}</code></td><td></td></tr>
           </table>
           @see #Dial_totalNotches
           @see #Dial_incrementPerLargeNotch
           @see #Dial_incrementPerSmallNotch
           @see #Dial_scaleColor
           @see #Dial_scaleCenterValue
           @see #Dial_scaleMinValue
           @see #Dial_scaleMaxValue
           @see #Dial_rangeOkColor
           @see #Dial_rangeOkMinValue
           @see #Dial_rangeOkMaxValue
           @see #Dial_rangeWarningColor
           @see #Dial_rangeWarningMinValue
           @see #Dial_rangeWarningMaxValue
           @see #Dial_rangeErrorColor
           @see #Dial_rangeErrorMinValue
           @see #Dial_rangeErrorMaxValue
           @see #Dial_upperTitle
           @see #Dial_lowerTitle
           @see #Dial_unitTitle
           @see #Dial_showRange
           @see #Dial_showHand
           @see #Dial_showGauge
         */
        public static final int[] Dial={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
            0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
            0x7f010014, 0x7f010015
        };
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#metaButtonBarButtonStyle}
          attribute's value can be found in the {@link #ButtonBarContainerTheme} array.
          @attr name com.talralor.analyzeyourgames:metaButtonBarButtonStyle
        */
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle=1;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#metaButtonBarStyle}
          attribute's value can be found in the {@link #ButtonBarContainerTheme} array.
          @attr name com.talralor.analyzeyourgames:metaButtonBarStyle
        */
        public static final int ButtonBarContainerTheme_metaButtonBarStyle=0;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#incrementPerLargeNotch}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:incrementPerLargeNotch
        */
        public static final int Dial_incrementPerLargeNotch=1;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#incrementPerSmallNotch}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:incrementPerSmallNotch
        */
        public static final int Dial_incrementPerSmallNotch=2;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#lowerTitle}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:lowerTitle
        */
        public static final int Dial_lowerTitle=17;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#rangeErrorColor}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:rangeErrorColor
        */
        public static final int Dial_rangeErrorColor=13;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#rangeErrorMaxValue}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:rangeErrorMaxValue
        */
        public static final int Dial_rangeErrorMaxValue=15;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#rangeErrorMinValue}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:rangeErrorMinValue
        */
        public static final int Dial_rangeErrorMinValue=14;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#rangeOkColor}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:rangeOkColor
        */
        public static final int Dial_rangeOkColor=7;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#rangeOkMaxValue}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:rangeOkMaxValue
        */
        public static final int Dial_rangeOkMaxValue=9;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#rangeOkMinValue}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:rangeOkMinValue
        */
        public static final int Dial_rangeOkMinValue=8;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#rangeWarningColor}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:rangeWarningColor
        */
        public static final int Dial_rangeWarningColor=10;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#rangeWarningMaxValue}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:rangeWarningMaxValue
        */
        public static final int Dial_rangeWarningMaxValue=12;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#rangeWarningMinValue}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:rangeWarningMinValue
        */
        public static final int Dial_rangeWarningMinValue=11;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#scaleCenterValue}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:scaleCenterValue
        */
        public static final int Dial_scaleCenterValue=4;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#scaleColor}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:scaleColor
        */
        public static final int Dial_scaleColor=3;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#scaleMaxValue}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:scaleMaxValue
        */
        public static final int Dial_scaleMaxValue=6;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#scaleMinValue}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:scaleMinValue
        */
        public static final int Dial_scaleMinValue=5;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#showGauge}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:showGauge
        */
        public static final int Dial_showGauge=21;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#showHand}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:showHand
        */
        public static final int Dial_showHand=20;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#showRange}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:showRange
        */
        public static final int Dial_showRange=19;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#totalNotches}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:totalNotches
        */
        public static final int Dial_totalNotches=0;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#unitTitle}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:unitTitle
        */
        public static final int Dial_unitTitle=18;
        /**
          <p>This symbol is the offset where the {@link com.talralor.analyzeyourgames.R.attr#upperTitle}
          attribute's value can be found in the {@link #Dial} array.
          @attr name com.talralor.analyzeyourgames:upperTitle
        */
        public static final int Dial_upperTitle=16;
    }
    public static final class xml {
        public static final int user_settings=0x7f040000;
    }
}
