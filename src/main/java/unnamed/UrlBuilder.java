/*
 * Builds query URLs for the splash screen, for one large story picture and for a batch of
 * thumbnails, using either the screen size or the ImageSizes dimensions. It also builds the XML
 * request documents for the story, feedback, update and categories request types. All of these
 * documents go through buildRequest, which adds the app version, language, region, the chosen
 * topics and the escaped user details to every request.
 */
package unnamed;

public final class UrlBuilder {
    public static String getServerUrl() {
        return "http://server.example:82/service/clientreq";
    }

    public static String getSplashUrl() {
        StringBuffer buffer = new StringBuffer("http://server.example/service/images?type=splash&format=png");
        buffer.append("&f=russia");
        buffer.append("&w=" + ReaderCanvas.screenWidth);
        buffer.append("&h=" + ReaderCanvas.screenHeight);
        return buffer.toString();
    }

    public static String getStoryImageUrl(DataTable target, Article article) {
        // Appends the format, the type, the article number and the large size (228 by 171) to the
        // data table's image base URL.
        StringBuffer buffer = new StringBuffer(target.imageBaseUrl + "&format=png&type=large");
        buffer.append("&sid=" + article.articleNumber);
        buffer.append("&w=" + ImageSizes.largeWidth);
        buffer.append("&h=" + ImageSizes.largeHeight);
        return buffer.toString();
    }

    public static String getThumbnailsUrl(DataTable target, Section category) {
        // Asks for thumbnails for every article of a section at once: article numbers 12, 15 and
        // 20 give sid=12,15,20.
        StringBuffer buffer = new StringBuffer(target.imageBaseUrl + "&format=png&type=thumb&sid=");
        Article[] options = category.articles;

        for (int i = 0; i < options.length; ++i) {
            buffer.append(options[i].articleNumber);
            // There is no comma after the last number, and an empty article array leaves sid
            // empty.
            if (i < options.length - 1) {
                buffer.append(",");
            }
        }

        buffer.append("&w=" + ImageSizes.smallWidth);
        buffer.append("&h=" + ImageSizes.smallHeight);
        return buffer.toString();
    }

    public static String getStoryRequest(Article target) {
        // Only story requests carry an article id.
        return buildRequest("story", "", String.valueOf(target.articleNumber), true);
    }

    public static String getFeedbackRequest(String text) {
        // Double quotes become apostrophes before escaping, so the feedback text never yields
        // &quot;.
        return buildRequest("feedback", text.replace('"', '\''), "", false);
    }

    public static String getUpdateRequest() {
        // Settings flag 0 sets the sb attribute of update requests; story requests always send
        // true and the rest send false.
        return buildRequest("update", "", "", Settings.isFlagSet(0));
    }

    public static String getCategoriesRequest() {
        return buildRequest("categories", "", "", false);
    }

    /**
     * Every request has the same envelope: a tk element with the type and article id, an av
     * element with the version, language and region, an as element with the settings flag and
     * three category slots, a ud element with four user values, and an fb element holding data.
     */
    private static String buildRequest(String typeName, String data, String articleId, boolean includeSettings) {
        String appVersion = getAppProperty("MIDlet-Version");
        Category[] topics = Settings.getTopicsArray();
        StringBuffer request = new StringBuffer();
        request.append("<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n");
        request.append("<bbc>");
        request.append("<tk tn=\"" + typeName + "\" sid=\"" + articleId + "\"/>");
        request.append("<av v=\"" + appVersion + "\" l=\"");
        request.append("ru");
        request.append("\" r=\"");
        request.append("russia");
        request.append("\"/>");
        request.append("<as sb=\"");
        // Appends the literal true or false.
        request.append(includeSettings);
        request.append("\"");

        // Always three category slots, empty when fewer topics are chosen
        for (int i = 0; i < 3; ++i) {
            request.append(" cat");
            request.append(i + 1);
            request.append("=\"");
            if (i < topics.length) {
                request.append(topics[i].key);
            }

            request.append("\"");
        }

        request.append("/>");
        request.append("<ud nm=\"");
        // The user values are typed text placed inside quoted attributes, so they are escaped.
        request.append(escapeXml(Settings.getValue(0)));
        request.append("\" em=\"");
        request.append(escapeXml(Settings.getValue(2)));
        request.append("\" mob=\"");
        request.append(escapeXml(Settings.getValue(1)));
        request.append("\" cnt=\"");
        request.append(escapeXml(Settings.getValue(3)));
        request.append("\"/>");
        request.append("<fb txt=\"" + escapeXml(data) + "\"/>");
        request.append("</bbc>");
        return request.toString();
    }

    // Escapes user text for use inside an XML attribute value
    private static String escapeXml(String value) {
        // null passes through as null.
        if (value == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            // Only &, <, > and " are replaced; every other character, apostrophes included, is
            // copied unchanged.
            switch (ch) {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                default:
                    escaped.append(ch);
            }
        }
        return escaped.toString();
    }

    /**
     * Reads a MIDlet attribute from the application descriptor or manifest through the
     * controller's MIDlet.
     */
    private static String getAppProperty(String key) {
        return MainController.getInstance().midlet.getAppProperty(key);
    }
}
