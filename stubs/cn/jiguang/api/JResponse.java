// Stand-in for JCore's response packet (no JCore connection exists here).
package cn.jiguang.api;

public class JResponse {
    public int code;
    public long rid;

    public JResponse(int code, long rid) {
        this.code = code;
        this.rid = rid;
    }
}
