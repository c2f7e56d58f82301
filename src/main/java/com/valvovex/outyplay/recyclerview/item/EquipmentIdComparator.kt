/*
 * Orders EquipmentStatus values by equipmentID using compareValues, where a null ID sorts first. A
 * null status throws.
 */
package com.valvovex.outyplay.recyclerview.item

import com.valvovex.outyplay.model.EquipmentStatus

class EquipmentIdComparator: Comparator<EquipmentStatus>{
    override fun compare(first: EquipmentStatus?, second: EquipmentStatus?): Int {
        return compareValues(first!!.equipmentID, second!!.equipmentID)
    }
}
