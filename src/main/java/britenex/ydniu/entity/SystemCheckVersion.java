/*
 * Holds a version-check result through getter/setter pairs. The version number stays a string, so
 * nothing here compares it with the installed version or checks the package URL.
 */
package britenex.ydniu.entity;

/**
 * 版本检查结果：Version_Num 新版本号，App_Code 更新说明，Package_Url 安装包地址，Download_Way 下载方式。
 */
public class SystemCheckVersion {
    private String Version_Num;
    private String App_Code;
    private String Package_Url;
    /**
     * An int code whose values are not interpreted anywhere in this class.
     */
    private int Download_Way;

    public String getVersion_Num() {
        return Version_Num;
    }

    public void setVersion_Num(String Version_Num) {
        this.Version_Num = Version_Num;
    }

    public String getApp_Code() {
        return App_Code;
    }

    public void setApp_Code(String App_Code) {
        this.App_Code = App_Code;
    }

    public String getPackage_Url() {
        return Package_Url;
    }

    public void setPackage_Url(String Package_Url) {
        this.Package_Url = Package_Url;
    }

    public int getDownload_Way() {
        return Download_Way;
    }

    public void setDownload_Way(int Download_Way) {
        this.Download_Way = Download_Way;
    }
}
