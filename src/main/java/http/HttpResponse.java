/*
 * Pairs a status code with its body; toString shows only the code.
 */
package http;

public class HttpResponse {
    public final int code;
    public final ResponseBody body;

    public HttpResponse(int code, ResponseBody body) {
        this.code = code;
        this.body = body;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + "}";
    }
}
