/*
 * Holds an order reply that Gson parses from the code, message and data keys. The setters return
 * this for chaining, and a code of 0 counts as success.
 */
package app.main;

import com.google.gson.annotations.SerializedName;

public class OrderResult {

    @SerializedName("code")
    public int code;

    @SerializedName("message")
    public String msg;

    @SerializedName("data")
    public String data;

    public OrderResult setCode(int code) {
        this.code = code;
        return this;
    }

    public OrderResult setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    // code成功本身就可以代表结果了
    public boolean isSuccess() {
        return this.code == 0;
    }
}
