/*
 * Bean for one role report from the game: server and role fields plus reportType naming the event.
 * Levels are strings and every setter stores its value unchecked.
 */
package cn.evtelix.gamesdk.base.entity;

/**
 * 游戏角色信息
 */
public class GameRoleInfo {
    private String serverId;      // 服务器ID
    private String serverName;    // 服务器名
    private String roleId;        // 角色ID
    private String roleName;      // 角色名
    /**
     * Kept as a string, so levels such as "10" compare as text unless parsed.
     */
    private String roleLevel;     // 角色等级
    private String roleVipLevel;  // 角色VIP等级
    /**
     * Defaults to 0, so a report whose type was never set reads as role creation.
     */
    private int reportType;       // 上报类型：0 创建角色，1 角色登录，2 角色升级

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVipLevel() {
        return roleVipLevel;
    }

    public void setRoleVipLevel(String roleVipLevel) {
        this.roleVipLevel = roleVipLevel;
    }

    public int getReportType() {
        return reportType;
    }

    /**
     * Values outside 0 to 2 are stored without complaint.
     */
    public void setReportType(int reportType) {
        this.reportType = reportType;
    }
}
