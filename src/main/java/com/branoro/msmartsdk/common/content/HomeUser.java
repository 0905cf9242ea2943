/*
 * Holds one membership row in memory: a nullable Long id plus a home id, a user id and an int role
 * id. It has snake_case getters and setters and no logic of its own.
 */
package com.branoro.msmartsdk.common.content;

public class HomeUser
{
    /**
     * Boxed so that it can be null, unlike the three primitive ids, which default to 0.
     */
    private Long id;
    private long homeId;
    private int roleId;
    private long userId;

    public HomeUser() {}

    public HomeUser(Long id)
    {
      this.id = id;
    }

    public HomeUser(Long id, long homeId, long userId, int roleId)
    {
      this.id = id;
      this.homeId = homeId;
      this.userId = userId;
      this.roleId = roleId;
    }

    public long getHome_id()
    {
      return this.homeId;
    }

    public Long getId()
    {
      return this.id;
    }

    public int getRole_id()
    {
      return this.roleId;
    }

    public long getUser_id()
    {
      return this.userId;
    }

    public void setHome_id(long homeId)
    {
      this.homeId = homeId;
    }

    public void setId(Long id)
    {
      this.id = id;
    }

    public void setRole_id(int roleId)
    {
      this.roleId = roleId;
    }

    public void setUser_id(long userId)
    {
      this.userId = userId;
    }
  }
