/*
 * Stores families as Home rows and memberships as HomeUser rows, passing membership writes to the
 * family-user helper and device removal to the device helper obtained from DBManager. Deleting a
 * family cascades in order: its device links, the user rows of its members, the memberships and
 * finally the home row.
 */
package com.branoro.msmartsdk.common.content.manager;

import com.branoro.msmartsdk.common.content.Home;
import com.branoro.msmartsdk.common.content.HomeGroupDevice;
import com.branoro.msmartsdk.common.content.HomeGroupDeviceDao;
import com.branoro.msmartsdk.common.content.HomeUser;
import com.branoro.msmartsdk.common.content.HomeUserDao;
import com.branoro.msmartsdk.common.datas.DataFamily;

import java.util.ArrayList;
import java.util.List;

public class FamilyDBImpl extends BaseDBImpl implements IFamilyDB {

    /**
     * 家长角色
     */
    private static final int ROLE_PARENT = 1001;

    @Override
    public boolean insertFamily(DataFamily family, Long userId, int roleId) {
        getHomeDao().insertOrReplace(family.getFamilyEntity());
        // A membership is added only when none exists for this pair, so calling this again for the
        // same family and user neither duplicates it nor changes its role.
        if (DBManager.getInstance().getFamilyUserDB().queryFamilyUserByFamilyIdAndUserId(family.getFamilyId(), userId) == null) {
            DBManager.getInstance().getFamilyUserDB().insertFamilyUser(family.getFamilyId(), userId, roleId);
        }
        return true;
    }

    @Override
    public void updateFamily(DataFamily family) {
        getHomeDao().update(family.getFamilyEntity());
    }

    @Override
    public void deleteFamily(long familyId) {
        deleteFamilyKeepAssignUserInUserTable(null, familyId);
    }

    @Override
    public void deleteFamilyKeepAssignUserInUserTable(Long userId, long familyId) {
        IDeviceDB deviceDB = DBManager.getInstance().getDeviceDB();
        List<HomeGroupDevice> links = getHomeGroupDeviceDao().queryBuilder()
                .where(HomeGroupDeviceDao.Properties.Home_id.eq(familyId)).list();
        for (HomeGroupDevice link : links) {
            // deleteDevice removes only this family's link and keeps a device that is still linked
            // to another family.
            deviceDB.deleteDevice(familyId, link.getDevice_sn());
        }
        List<HomeUser> members = getHomeUserDao().queryBuilder().where(HomeUserDao.Properties.Home_id.eq(familyId)).list();
        for (HomeUser member : members) {
            // A null userId, as deleteFamily passes, removes every member's user row; otherwise
            // only the given user's row survives.
            if (userId == null || member.getUser_id() != userId) {
                DBManager.getInstance().getUserDB().deleteUser(member.getUser_id());
            }
        }
        getHomeUserDao().deleteInTx(members);
        getHomeDao().deleteByKey(familyId);
    }

    @Override
    public List<DataFamily> queryAllFamilies(Long userId) {
        List<DataFamily> families = new ArrayList<DataFamily>();
        List<HomeUser> memberships = getHomeUserDao().queryBuilder().where(HomeUserDao.Properties.User_id.eq(userId)).list();
        for (HomeUser membership : memberships) {
            Home home = getHomeDao().load(membership.getHome_id());
            // Memberships whose home row is gone are skipped; role id 1001 is the only one that
            // marks the user as parent of that family.
            if (home != null) {
                DataFamily family = new DataFamily(home);
                family.setIsParent(membership.getRole_id() == ROLE_PARENT);
                families.add(family);
            }
        }
        return families;
    }

    @Override
    public DataFamily queryFamilyByFamilyId(Long familyId) {
        Home home = getHomeDao().load(familyId);
        return home == null ? null : new DataFamily(home);
    }
}
