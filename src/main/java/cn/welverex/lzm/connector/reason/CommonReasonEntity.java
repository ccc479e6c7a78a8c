package cn.welverex.lzm.connector.reason;

/**
 * A reason in the picker, and whether it is the chosen one.
 */
public class CommonReasonEntity {
    private final String name;
    private boolean select;

    public CommonReasonEntity(String name, boolean select) {
        this.name = name;
        this.select = select;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
