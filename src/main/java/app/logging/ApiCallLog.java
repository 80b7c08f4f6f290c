package app.logging;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.ContextCompat;

import com.dramenex.shoppingapp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One API call as the developer screens show it: the request (date, method, URL, headers, body)
 * and, once it arrives, the reply (date, status code, body). Its id is the request date, the key
 * under which ApiRequest.requestLogs keeps it.
 */
public class ApiCallLog implements Parcelable {
    private final Date requestDate;
    private final String method;
    private final String url;
    private String requestHeaders;
    private String requestBody;
    private Date responseDate;
    private Integer statusCode;
    private String responseBody;

    public ApiCallLog(Date requestDate, String method, String url, String requestHeaders, String requestBody,
                      Date responseDate, Integer statusCode, String responseBody) {
        this.requestDate = requestDate;
        this.method = method;
        this.url = url;
        this.requestHeaders = requestHeaders;
        this.requestBody = requestBody;
        this.responseDate = responseDate;
        this.statusCode = statusCode;
        this.responseBody = responseBody;
    }

    public Date getId() {
        return requestDate;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The reply's status code as text, or "" while no reply has arrived.
     */
    public String getStatus() {
        return statusCode == null ? "" : String.valueOf(statusCode);
    }

    /**
     * Milliseconds from request to reply, or 0 while no reply has arrived.
     */
    public long getDuration() {
        return responseDate == null ? 0 : responseDate.getTime() - requestDate.getTime();
    }

    /**
     * The request headers followed by the request body, each left out when absent.
     */
    public String getRequest() {
        StringBuilder request = new StringBuilder();
        if (requestHeaders != null) request.append(requestHeaders);
        if (requestBody != null) {
            if (request.length() > 0) request.append("\n");
            request.append(requestBody);
        }
        return request.toString();
    }

    public String getResponse() {
        return responseBody == null ? "" : responseBody;
    }

    public String formatDate(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(date);
    }

    public String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date);
    }

    /**
     * Green for 2xx and 3xx, orange for 4xx, red for 5xx, grey when there is no status.
     */
    public int getStatusColor(Context context, String status) {
        int colorId;
        int code;
        try {
            code = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            code = 0;
        }
        if (code >= 500) {
            colorId = R.color.api_log_status_server_error;
        } else if (code >= 400) {
            colorId = R.color.api_log_status_client_error;
        } else if (code >= 200) {
            colorId = R.color.api_log_status_success;
        } else {
            colorId = R.color.api_log_status_none;
        }
        return ContextCompat.getColor(context, colorId);
    }

    public void setRequestHeaders(String requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public void setRequestBody(String requestBody) {
        this.requestBody = requestBody;
    }

    public void setResponseDate(Date responseDate) {
        this.responseDate = responseDate;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }

    public static final Creator<ApiCallLog> CREATOR = new Creator<ApiCallLog>() {
        @Override
        public ApiCallLog createFromParcel(Parcel in) {
            Date requestDate = new Date(in.readLong());
            String method = in.readString();
            String url = in.readString();
            String requestHeaders = in.readString();
            String requestBody = in.readString();
            long responseTime = in.readLong();
            int statusCode = in.readInt();
            String responseBody = in.readString();
            return new ApiCallLog(requestDate, method, url, requestHeaders, requestBody,
                    responseTime < 0 ? null : new Date(responseTime), statusCode < 0 ? null : statusCode,
                    responseBody);
        }

        @Override
        public ApiCallLog[] newArray(int size) {
            return new ApiCallLog[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(requestDate.getTime());
        dest.writeString(method);
        dest.writeString(url);
        dest.writeString(requestHeaders);
        dest.writeString(requestBody);
        // -1 marks a reply that has not arrived.
        dest.writeLong(responseDate == null ? -1 : responseDate.getTime());
        dest.writeInt(statusCode == null ? -1 : statusCode);
        dest.writeString(responseBody);
    }
}
