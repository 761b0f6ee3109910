// Stand-in for the Gensee live SDK (not served by any registry): a member of a room.
package com.gensee.routine;

public class UserInfo {
    private String name;
    private long id;
    private int clientType;
    private int role;

    public void setName(String name) { this.name = name; }
    public void setId(long id) { this.id = id; }
    public void setClientType(int clientType) { this.clientType = clientType; }
    public void setRole(int role) { this.role = role; }

    public long getId() { return id; }
}
