/*
 * Upgrades an older Realm file to the current schema one version step at a time. Each step checks
 * the running oldVersion and advances it, so a single call can apply several steps in sequence.
 */
package com.obdario.yhhd.driver.realm;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

public class Migration implements RealmMigration {
    public Migration() {
    }

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        RealmSchema schema = realm.getSchema();
        if (oldVersion == 11L) {
            // The string names the model class, so it must match the class name Realm uses for the
            // OrderMessage model.
            schema.create("OrderMessage")
                    .addField("key", long.class)
                    .addField("messageId", long.class)
                    .addField("status", int.class)
                    .addField("userId", String.class)
                    .addField("messageType", int.class);
            // Bumping the local version lets the following block also run in this same call, so a
            // version 11 file passes through both steps.
            oldVersion++;

        }
        if (oldVersion == 12L) {
            oldVersion++;
        }

    }
}
