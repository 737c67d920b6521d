/*
 * Base for components tied to one Database. Construction bumps the database's component count.
 * initialize() runs the subclass hook once and then bumps the initialized count. The accessors
 * pass the database's connection and session through Database.checkComponent before returning
 * them.
 */
package unnamed;

public abstract class InitializableComponent extends OpenResult {
    public final Database database;
    public boolean initialized;

    public InitializableComponent(Database database) {
        super(database.host);
        this.database = database;
        database.componentCount++;
    }

    public final Connection getConnection() {
        Connection connection = database.connection;
        Database.checkComponent(connection);
        return connection;
    }

    public final void checkInitialized() {
        if (!this.initialized) {
            throw new IllegalStateException("Not initialized");
        }
    }

    public abstract boolean onInitialize();

    public final void initialize() {
        if (this.initialized) {
            throw new IllegalStateException("Can't initialize twice");
        }
        // The hook's boolean result is ignored. If the hook throws, initialized stays false and
        // the count is not incremented, so initialize can be called again.
        onInitialize();
        this.database.initializedCount++;
        this.initialized = true;
    }

    public final ComponentContext getContext() {
        return this.database.getComponentContext();
    }

    public final Session getSession() {
        Session session = this.database.session;
        Database.checkComponent(session);
        return session;
    }
}
