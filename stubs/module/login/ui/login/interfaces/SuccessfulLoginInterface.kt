// Stands in for the maker's sign-in library: the host's login-success callback.
package module.login.ui.login.interfaces

interface SuccessfulLoginInterface {
    fun onSuccessFulLogin()
    fun onTFASuccess(tfamode: String)
}
