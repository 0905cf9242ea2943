/*
 * Holds one home row in memory: a long id, a default-home flag and seven strings. HomeDao uses the
 * snake_case getters and setters to bind and read the HOME table.
 */
package com.branoro.msmartsdk.common.content;

public class Home
{
    /**
     * This field and the three below it map to nullable HOME columns, so they may stay null.
     */
    private String homeAddress;
    private String homeCoordinate;
    private String homeCreateTime;
    private String homeDescription;
    private long homeId;
    /**
     * Name, nickname and number map to NOT NULL columns and must be set before HomeDao inserts the
     * entity.
     */
    private String homeName;
    private String homeNickname;
    private String homeNumber;
    private boolean isDefaultHome;

    /**
     * Leaves every String null and the flag false, so the three required strings must be set
     * before insert.
     */
    public Home() {}

    public Home(long homeId) { this.homeId = homeId; }

    /**
     * Parameter order follows the HOME column order that HomeDao.readEntity reads, not the field
     * order above. Swapping two String arguments still compiles but stores values in the wrong
     * fields.
     */
    public Home(long homeId, String homeName, String homeNickname, String homeNumber, boolean isDefaultHome, String homeDescription, String homeAddress, String homeCoordinate, String homeCreateTime)
    {
      this.homeId = homeId;
      this.homeName = homeName;
      this.homeNickname = homeNickname;
      this.homeNumber = homeNumber;
      this.isDefaultHome = isDefaultHome;
      this.homeDescription = homeDescription;
      this.homeAddress = homeAddress;
      this.homeCoordinate = homeCoordinate;
      this.homeCreateTime = homeCreateTime;
    }

    public String getHome_address()
    {
      return this.homeAddress;
    }

    public String getHome_coordinate()
    {
      return this.homeCoordinate;
    }

    public String getHome_create_time()
    {
      return this.homeCreateTime;
    }

    public String getHome_description()
    {
      return this.homeDescription;
    }

    public long getHome_id()
    {
      return this.homeId;
    }

    public String getHome_name()
    {
      return this.homeName;
    }

    public String getHome_nickname()
    {
      return this.homeNickname;
    }

    public String getHome_number()
    {
      return this.homeNumber;
    }

    public boolean getIs_default_home()
    {
      return this.isDefaultHome;
    }

    public void setHome_address(String homeAddress)
    {
      this.homeAddress = homeAddress;
    }

    public void setHome_coordinate(String homeCoordinate)
    {
      this.homeCoordinate = homeCoordinate;
    }

    public void setHome_create_time(String homeCreateTime)
    {
      this.homeCreateTime = homeCreateTime;
    }

    public void setHome_description(String homeDescription)
    {
      this.homeDescription = homeDescription;
    }

    public void setHome_id(long homeId)
    {
      this.homeId = homeId;
    }

    public void setHome_name(String homeName)
    {
      this.homeName = homeName;
    }

    public void setHome_nickname(String homeNickname)
    {
      this.homeNickname = homeNickname;
    }

    public void setHome_number(String homeNumber)
    {
      this.homeNumber = homeNumber;
    }

    public void setIs_default_home(boolean isDefaultHome)
    {
      this.isDefaultHome = isDefaultHome;
    }
  }
