// Stand-in for the framework's thread-context description (application, user, language); see JadeContextImplementation.
package brisaren.jade.context;

public interface JadeContext {
}
