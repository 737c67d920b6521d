/*
 * WebView download listener that chooses a file name, checks whether the download is allowed, and
 * reports a single result to a callback. The name comes from the Content-Disposition header when
 * that header starts with "attachment". It prefers filename* over filename and otherwise falls
 * back to the URL-decoded last segment of the URL path. A download is allowed when the uppercased
 * extension is in the extension list, or else when the exact MIME type is in the MIME list. URLs
 * ending in ".php" are always rejected, with a distinct exception type.
 */
package unnamed;

import android.webkit.DownloadListener;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DownloadStartHandler implements DownloadListener {
    public final List allowedExtensions;
    public final List allowedMimeTypes;
    public final InvertTapZonesSettings callback;

    public DownloadStartHandler(ArrayList allowedExtensions, ArrayList allowedMimeTypes, InvertTapZonesSettings callback) {
        this.allowedExtensions = allowedExtensions;
        this.allowedMimeTypes = allowedMimeTypes;
        this.callback = callback;
    }

    /**
     * The name is used as part of a regex, so callers escape special characters, as in
     * "filename\\*". The value is either a span quoted with the same quote character at both ends,
     * or the text up to ';' or a newline. It returns null when the parameter is absent and "" when
     * it has no value.
     */
    public static String parseHeaderParam(String header, String name) {
        Matcher matcher = Pattern.compile(name.concat("=((['\"]).*?\\2|[^;\\n]*)")).matcher(header);
        String value = null;
        if (matcher.find()) {
            String group = matcher.group(1);
            if (group != null) {
                // Trim whitespace from both ends
                int length = group.length() - 1;
                boolean startTrimmed = false;
                int i = 0;
                while (i <= length) {
                    // Trims characters that compare at or below 32 (space) from both ends: the
                    // start index advances first, then the end index shrinks.
                    boolean isSpace = Preconditions.compare(group.charAt(!startTrimmed ? i : length), 32) <= 0;
                    if (!startTrimmed) {
                        if (!isSpace) {
                            startTrimmed = true;
                        } else {
                            i++;
                        }
                    } else if (!isSpace) {
                        break;
                    } else {
                        length--;
                    }
                }
                value = group.subSequence(i, length + 1).toString();
                if (value == null) {
                    value = "";
                }
            } else {
                value = "";
            }
            // Strips one pair of matching outer quotes and trims again, so filename=" a.pdf "
            // yields a.pdf.
            if ((StringUtils2.startsWith(value, "\"") && StringUtils2.endsWith(value, "\"")) || (StringUtils2.startsWith(value, "'") && StringUtils2.endsWith(value, "'"))) {
                value = value.substring(1, value.length() - 1);
                int length2 = value.length() - 1;
                int i2 = 0;
                boolean startTrimmed2 = false;
                while (i2 <= length2) {
                    boolean isSpace2 = Preconditions.compare(value.charAt(!startTrimmed2 ? i2 : length2), 32) <= 0;
                    if (!startTrimmed2) {
                        if (!isSpace2) {
                            startTrimmed2 = true;
                        } else {
                            i2++;
                        }
                    } else if (!isSpace2) {
                        break;
                    } else {
                        length2--;
                    }
                }
                return value.subSequence(i2, length2 + 1).toString();
            }
        }
        return value;
    }

    @Override // android.webkit.DownloadListener
    public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        String fileName = null;
        // Inline dispositions, and a missing header, leave fileName null, so the name is taken
        // from the URL.
        if (contentDisposition != null && StringUtils2.startsWith(contentDisposition, "attachment")) {
            String filenameStar = parseHeaderParam(contentDisposition, "filename\\*");
            if (filenameStar != null) {
                // For the RFC 5987 form charset''value, only the part after '' is kept, and it is
                // not percent-decoded: UTF-8''r%C3%A9.pdf becomes r%C3%A9.pdf.
                int indexOf = StringUtils2.indexOf(filenameStar, "''", 0, false, 6);
                if (indexOf > 0) {
                    filenameStar = filenameStar.substring(indexOf + 2);
                }
            }
            // An empty or absent filename* falls back to the plain filename parameter.
            if (filenameStar != null && filenameStar.length() != 0) {
                fileName = filenameStar;
            } else {
                fileName = parseHeaderParam(contentDisposition, "filename");
            }
        }
        // The original URL is kept here because url is overwritten below with its last segment.
        String requestUrl = url;
        if (fileName == null) {
            int i = StringUtils2.lastIndexOf(url, 6, "/") + 1;
            if (i >= 0) {
                url = url.substring(i);
            }
            try {
                url = URLDecoder.decode(url, "UTF-8");
                fileName = url;
            } catch (UnsupportedEncodingException e) {
                fileName = url;
            }
        }
        List extensions = this.allowedExtensions;
        boolean allow = false;
        // fileName is non-null here, because every path above that leaves it null falls through to
        // the URL branch.
        if (extensions != null && !ResourceUtil.isEmptyText(fileName)) {
            int dotIndex = StringUtils2.lastIndexOf(fileName, 6, ".");
            // A dot at index 0, as in ".pdf", counts as having no extension.
            if (dotIndex > 0) {
                int queryIndex = StringUtils2.indexOfChar(fileName, '?', dotIndex, false, 4);
                // Any query text after the dot is cut off, so "report.pdf?x=1" gives the extension
                // "pdf".
                String substring = queryIndex < 0 ? fileName.substring(dotIndex + 1) : fileName.substring(dotIndex + 1, queryIndex);
                Locale locale = Locale.US;
                // Uppercased with Locale.US and compared with equals, so allowedExtensions must
                // hold uppercase entries such as "PDF".
                String upperCase = substring.toUpperCase(locale);
                if (upperCase.length() != 0) {
                    Iterator it = extensions.iterator();
                    while (it.hasNext()) {
                        if (upperCase.equals((String) it.next())) {
                            allow = true;
                            break;
                        }
                    }
                }
            }
        }
        List mimeTypes = this.allowedMimeTypes;
        // The MIME type is consulted only when the extension did not match, and it must equal a
        // list entry exactly.
        if (!allow && mimeType != null && !ResourceUtil.isEmptyText(mimeType) && mimeTypes != null) {
            allow = mimeTypes.contains(mimeType);
        }
        // The ".php" test uses the original URL and overrides both allow checks.
        if (allow && !StringUtils2.hasSuffix(requestUrl, ".php", true)) {
            this.callback.onResult(requestUrl, fileName, null);
            return;
        }
        // On failure the URL and name are null; the error is a PhpDownloadException for ".php"
        // URLs and a generic Exception otherwise.
        this.callback.onResult(null, null, !StringUtils2.hasSuffix(requestUrl, ".php", true) ? new Exception("file not supported") : new PhpDownloadException());
    }
}
