/*
 * Builds the backend's endpoint addresses as strings. Each constant is the root plus a fixed
 * suffix, and the getters return those strings unchanged. The few methods that take parameters
 * append ids or names to a base. All fields are static and final, so every instance returns
 * identical strings, and klagen.root.url is read only once, when the class is first initialized;
 * setting the property after that has no effect. Nothing here opens a connection: callers such as
 * Upload pass these strings to the HTTP client.
 */
package com.garleno.klagen;

public class URL {
    /**
     * Every endpoint below is built from this root, so changing host or scheme here moves all of
     * them. Its trailing slash is why the suffixes start without one. The system property
     * klagen.root.url replaces it (the tests point it at the backend stand-in).
     */
    private static final String ROOT_URL = System.getProperty("klagen.root.url", "https://api.server.example/");

    private static final String URL_LOGIN = ROOT_URL + "login/";
    private static final String URL_LOGOUT = ROOT_URL + "logout/";
    private static final String URL_CHECK_VERSION = ROOT_URL + "check-version/";

    private static final String URL_USER_ID = ROOT_URL + "users/";
    private static final String URL_AVATAR_CHANGE = ROOT_URL + "avatar/change/";
    private static final String URL_PASSWORD_CHANGE = ROOT_URL + "password/change/";
    /**
     * Same text as URL_HISTORY_POINT. getUrlUserPoint appends plantId and "/total" to it, while
     * getUrlHistoryPoint returns the bare prefix.
     */
    private static final String URL_GET_USER_POINT = ROOT_URL + "plant-point-histories/";
    private static final String URL_MY_REWARD = ROOT_URL + "plant-rewards/";
    /**
     * Same string as URL_MY_REWARD. Each constant is concatenated on its own, so editing one
     * leaves the other unchanged.
     */
    private static final String URL_UPDATE_REWARD = ROOT_URL + "plant-rewards/";

    private static final String URL_HISTORY_POINT = ROOT_URL + "plant-point-histories/";

    private static final String URL_MYNOTIFICATION = ROOT_URL + "mynotification/";
    /**
     * Delete and update share one string here, and URL_MYNOTIFICATION and
     * URL_DELETE_ALL_NOTIFICATION share another; an edit to one of a pair does not carry over to
     * its twin.
     */
    private static final String URL_DELETE_NOTIFICATION = ROOT_URL + "notifications/";
    private static final String URL_UPDATE_NOTIFICATION = ROOT_URL + "notifications/";
    private static final String URL_DELETE_ALL_NOTIFICATION = ROOT_URL + "mynotification/";

    private static final String URL_USER = ROOT_URL + "plant-users/";
    private static final String URL_FILES = ROOT_URL + "files/";
    private static final String URL_LINE = ROOT_URL + "departments/";
    private static final String URL_KAIZEN = ROOT_URL + "kaizens/";
    private static final String URL_MY_KAIZEN = ROOT_URL + "mykaizen/";
    private static final String URL_REWARD = ROOT_URL + "rewards/";
    private static final String URL_ADVISOR = ROOT_URL + "advisors/";
    private static final String URL_PM = ROOT_URL + "performance-managers/";
    private static final String URL_FACILITATOR = ROOT_URL + "facilitators/";
    private static final String URL_APPROVAL_ADVISOR = ROOT_URL + "advisor/steps/";
    private static final String URL_APPROVAL_FACILITATOR = ROOT_URL + "facilitator/steps/";
    private static final String URL_APPROVAL_PM = ROOT_URL + "performance-manager/steps/";
    private static final String URL_STEPS = ROOT_URL + "steps/";
    private static final String URL_ASSESSEMENT = ROOT_URL + "assessement/";
    /**
     * No trailing slash, unlike most suffixes. This and the constants from URL_REMOVE_FILE on are
     * complete paths, or bases that their builders extend without a separator.
     */
    private static final String URL_DETAIL_USER = ROOT_URL + "plant-users/current/user";
    private static final String URL_DEPARTMENT = ROOT_URL + "plant-departments/";
    /**
     * Holds the same text as URL_KAIZEN, so getNewUrlApprove and getUrlKaizen return equal
     * strings.
     */
    private static final String URL_APPROVER_NEW = ROOT_URL + "kaizens/";

    private static final String URL_UPLOAD = ROOT_URL + "upload/";
    private static final String URL_DOWNLOAD = ROOT_URL + "uploads/";
    private static final String URL_DOWNLOAD_REPORT = ROOT_URL + "pdf/";
    private static final String URL_EBOOK = ROOT_URL + "plant-ebooks/";

    private static final String URL_REMOVE_FILE = ROOT_URL + "files/delete";
    /**
     * Creating uses "steps" with no trailing slash, while reading uses "step" with one.
     * getUrlGetDraftStep relies on that slash to put idKaizen straight after it.
     */
    private static final String URL_CREATE_DRAFT_STEP = ROOT_URL + "kaizens/steps/draft";
    private static final String URL_GET_DRAFT_STEP = ROOT_URL + "kaizens/step/draft/";
    private static final String URL_GET_LIST_PLANT = ROOT_URL + "plant-users/user/";
    /**
     * Ends without a slash because getNewUrlReportPdf appends "-" directly, which turns this into
     * a filename prefix.
     */
    private static final String URL_GET_REPORT_PDF = ROOT_URL + "uploads/compressed";

    /**
     * plantId 7 gives ROOT_URL + "plant-point-histories/7/total".
     */
    public String getUrlUserPoint(int plantId) {
        // No range check on plantId: -1 gives ".../plant-point-histories/-1/total".
        return(URL_GET_USER_POINT + plantId+"/total") ;
    }

    /**
     * plantId 7 gives ROOT_URL + "plant-rewards/7/me".
     */
    public String getUrlMyReward(int plantId) {
        return(URL_MY_REWARD + plantId+"/me") ;
    }

    /**
     * The kaizen comes before the step: idKaizen 10 and stepId 3 give
     * ".../kaizens/step/draft/10/3".
     */
    public String getUrlGetDraftStep(int idKaizen, int stepId) {
        return(URL_GET_DRAFT_STEP + idKaizen+"/"+stepId) ;
    }

    /**
     * Parts are joined by "-" with no escaping. Theme "a", idKaizen 12 and slug "d" give
     * ".../uploads/compressed-a-12-d.pdf". A null theme or slug becomes the text "null", and a "/"
     * inside either adds path segments.
     */
    public String getNewUrlReportPdf(String theme, int idKaizen, String slug) {
        // A negative idKaizen keeps its minus sign after the dash: theme "a", -5 and slug "d" give
        // ".../uploads/compressed-a--5-d.pdf".
        return(URL_GET_REPORT_PDF+"-"+theme+"-"+idKaizen+"-"+slug+".pdf") ;
    }

    /**
     * The base already ends in a slash, so userId 5 gives ROOT_URL + "plant-users/user/5".
     */
    public String getUrlGetListPlant(int userId) {
        return(URL_GET_LIST_PLANT + userId) ;
    }

    /**
     * Returns the kaizens/ prefix itself, with no id added, equal to getUrlKaizen().
     */
    public String getNewUrlApprove() {
        return(URL_APPROVER_NEW) ;
    }

    /**
     * Returns the value of the system property if it was set when the class loaded, else the
     * built-in default.
     */
    public String getRootUrl() {
        return ROOT_URL;
    }

    public String getUrlLogin() {
        return URL_LOGIN;
    }

    public String getUrlLogout() {
        return URL_LOGOUT;
    }

    public String getUrlCheckVersion() {
        return URL_CHECK_VERSION;
    }

    public String getUrlUserId() {
        return URL_USER_ID;
    }

    public String getUrlAvatarChange() {
        return URL_AVATAR_CHANGE;
    }

    public String getUrlPasswordChange() {
        return URL_PASSWORD_CHANGE;
    }

    public String getUrlMynotification() {
        return URL_MYNOTIFICATION;
    }

    public String getUrlDeleteNotification() {
        return URL_DELETE_NOTIFICATION;
    }

    public String getUrlUpdateNotification() {
        return URL_UPDATE_NOTIFICATION;
    }

    public String getUrlDeleteAllNotification() {
        return URL_DELETE_ALL_NOTIFICATION;
    }

    public String getUrlUser() {
        return URL_USER;
    }

    public String getUrlFiles() {
        return URL_FILES;
    }

    public String getUrlHistoryPoint() {
        return URL_HISTORY_POINT;
    }

    public String getUrlLine() {
        return URL_LINE;
    }

    public String getUrlKaizen() {
        return URL_KAIZEN;
    }

    public String getUrlMyKaizen() {
        return URL_MY_KAIZEN;
    }

    public String getUrlReward() {
        return URL_REWARD;
    }

    public String getUrlUpdateReward() {
        return URL_UPDATE_REWARD;
    }

    public String getUrlAdvisor() {
        return URL_ADVISOR;
    }

    public String getUrlPm() {
        return URL_PM;
    }

    public String getUrlFacilitator() {
        return URL_FACILITATOR;
    }

    public String getUrlApprovalAdvisor() {
        return URL_APPROVAL_ADVISOR;
    }

    public String getUrlApprovalFacilitator() {
        return URL_APPROVAL_FACILITATOR;
    }

    public String getUrlApprovalPerformanceManager() {
        return URL_APPROVAL_PM;
    }

    public String getUrlSteps() {
        return URL_STEPS;
    }

    public String getUrlAssessement() {
        return URL_ASSESSEMENT;
    }

    public String getUrlDetailUser() {
        return URL_DETAIL_USER;
    }

    public String getUrlDepartment() {
        return URL_DEPARTMENT;
    }

    public String getUrlUpload() {
        return URL_UPLOAD;
    }

    public String getUrlDownload() {
        return URL_DOWNLOAD;
    }

    public String getUrlDownloadReport() {
        return URL_DOWNLOAD_REPORT;
    }

    public String getUrlEbook() {
        return URL_EBOOK;
    }

    public String getUrlRemoveFile() {
        return URL_REMOVE_FILE;
    }

    public String getUrlCreateDraftStep() {
        return URL_CREATE_DRAFT_STEP;
    }
}
