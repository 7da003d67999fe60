/*
 * Process-wide singleton that holds the selected listing type and ownership category as ints and
 * hands them out as strings. A single registered listener is told whenever the category is set.
 */
package cn.belvazo.www.fww.Manager;

/**
 * 房源类型：type "1" 二手房（产别 chanbie "13" 私产，"12" 公产），"2" 租房；默认为二手房
 */
public class TypeManager {
    private static TypeManager instance;
    private int type = 1;
    private int chanBie = 13;
    private onChanBieTypeListener chanBieTypeListener;

    /**
     * Synchronized, so two threads calling this for the first time at once still share one
     * instance.
     */
    public static synchronized TypeManager getInstance() {
        if (instance == null) {
            instance = new TypeManager();
        }
        return instance;
    }

    public String getType() {
        return String.valueOf(type);
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChanBie() {
        return String.valueOf(chanBie);
    }

    /**
     * The listener is called even when the new value equals the old one.
     */
    public void setChanBieType(int chanBie) {
        this.chanBie = chanBie;
        if (chanBieTypeListener != null) {
            chanBieTypeListener.onChanBieType(chanBie);
        }
    }

    /**
     * Replaces any earlier listener, because only one is kept.
     */
    public void setOnChanBieTypeListener(onChanBieTypeListener listener) {
        this.chanBieTypeListener = listener;
    }

    public interface onChanBieTypeListener {
        void onChanBieType(int chanBieType);
    }

    public interface onTypeLitener {
        void onType(int mType);
    }
}
