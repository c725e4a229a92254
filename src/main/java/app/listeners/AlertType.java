package app.listeners;

public enum AlertType {
        //NONE NOW 5분전 15분전 30분전 1시간 2시간 1일 2일 1주일전
        NoneAlertType(0),
        NowAlertType(1),
        FiveMinutesAgoAlertType(2),
        FifteenMinutesAgoAlertType(3),
        ThirtyMinutesAgoAlertType(4),
        OneHourAgoAlertType(5),
        TwoHoursAgoAlertType(6),
        OneDayAgoAlertType(7),
        TwoDaysAgoAlertType(8),
        SevenDaysAgoAlertType(9);


        /**
         * Value must equal the row position in alarmOptions; it preselects and is read back as the
         * list index.
         */
        public int value;
        AlertType(int value) {
            this.value = value;
        }
    }
