package com.fenlevo.neosdk.data;

/**
 * The game's current server and role, set through NeoManager.setRoleData/setServerData and the
 * server list reply. Fields stay null until set.
 */
public class GameData {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private String roleLevel;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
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

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }
}
