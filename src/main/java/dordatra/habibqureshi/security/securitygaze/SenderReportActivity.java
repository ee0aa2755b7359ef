package dordatra.habibqureshi.security.securitygaze;

/**
 * Shows a sent report: the same screen as ReceiveReportActivity, opened from SentReport.
 */
public class SenderReportActivity extends ReceiveReportActivity {
}
