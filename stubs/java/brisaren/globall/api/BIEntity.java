// Stand-in for the framework's entity marker interface (no member is called on it).
package brisaren.globall.api;

public interface BIEntity {
}
