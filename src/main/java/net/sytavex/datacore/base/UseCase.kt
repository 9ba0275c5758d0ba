package net.sytavex.datacore.base

/**
 * One request of the data layer, called as `useCase(params)`.
 */
abstract class UseCase<in P, out R> {

    abstract suspend operator fun invoke(params: P): R
}
