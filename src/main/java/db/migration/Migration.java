/*
 * Base for a step that moves a database from startVersion to endVersion; subclasses implement
 * migrate on the given b_2.
 */
package db.migration;

import androidx.sqlite.db.b_2;

public abstract class Migration {
    public final int startVersion;
    public final int endVersion;

    public Migration(int startVersion, int endVersion) {
        this.startVersion = startVersion;
        this.endVersion = endVersion;
    }

    public abstract void migrate(b_2 database);
}
