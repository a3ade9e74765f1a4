pin "application"
pin "@hotwired/stimulus", to: "/app/javascript/stimulus.min.js"
pin_all_from "app/javascript/controllers", under: "controllers"
