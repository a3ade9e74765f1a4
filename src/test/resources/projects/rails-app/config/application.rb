require "rails/all"

module RailsApp
  class Application < Rails::Application
  end
end
