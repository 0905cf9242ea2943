/*
 * Reads and writes HomeUser rows, each tying a user to a family with a role id.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.HomeUser;
import com.branoro.msmartsdk.common.content.HomeUserDao;

import java.util.List;

public class FamilyUserDBImpl extends BaseDBImpl implements IFamilyUserDB {

    @Override
    public void insertFamilyUser(Long familyId, Long userId, int roleId) {
        // A null id lets the database assign the row key; no duplicate check happens here, so
        // FamilyDBImpl checks before inserting.
        getHomeUserDao().insert(new HomeUser(null, familyId, userId, roleId));
    }

    @Override
    public void deleteFamilyUser(Long familyId, Long userId) {
        getHomeUserDao().queryBuilder().where(HomeUserDao.Properties.Home_id.eq(familyId),
                HomeUserDao.Properties.User_id.eq(userId)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    @Override
    public HomeUser queryFamilyUserByFamilyIdAndUserId(Long familyId, Long userId) {
        List<HomeUser> users = getHomeUserDao().queryBuilder().where(HomeUserDao.Properties.Home_id.eq(familyId),
                HomeUserDao.Properties.User_id.eq(userId)).list();
        // Returns the first matching membership, or null when the user is not in the family.
        return users.isEmpty() ? null : users.get(0);
    }
}
